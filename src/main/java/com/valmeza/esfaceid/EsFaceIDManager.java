/*
 * Wraps a native face engine behind one shared manager: static helpers describe the supported
 * algorithms and unpack model archives into the external "sdkdata" directory, and engineInit then
 * checks those models, validates a Base64 certificate through JniFaceCut and creates the HAIXIN
 * authenticator. The authenticator field is the shared state, null until engineInit succeeds and
 * cleared again by esDestroy. Feature extraction, comparison and version queries read that field
 * and report an uninitialized engine when it is null. Certificates are kept in two places: the
 * Base64 string in CertificationCache, and the decoded license bytes in sdkdata/FACE.lic. Models
 * should be unpacked with initAlgModel before engineInit, and engineInit must succeed before any
 * feature call.
 */
package com.valmeza.esfaceid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import engine.Authenticator;
import engine.HaixinAuthenticator;

import com.alibaba.fastjson.JSONObject;
import com.valmeza.esfaceid.bean.AlgModelGetTokenRequest;
import com.valmeza.esfaceid.bean.AlgorithmVersion;
import com.valmeza.esfaceid.bean.EsFaceIDConfig;
import com.valmeza.esfaceid.bean.EsFaceIDResult;
import com.valmeza.esfaceid.bean.EsFeatureVersion;
import com.valmeza.esfaceid.bean.ImgQualityInfo;
import com.valmeza.esfaceid.constants.EsFaceIDErrorCode;
import com.valmeza.esfaceid.jni.JniFaceCut;
import com.valmeza.esfaceid.utils.AppInfoUtil;
import com.valmeza.esfaceid.utils.ImageUtils;
import com.valmeza.esfaceid.utils.MyLog;

import exceptions.AlgorithmUnsupportedException;
import exceptions.InvalidArgumentException;

import util.ArrayHolder;
import util.CertificationCache;
import util.DeviceUtils;
import util.FileUtils;
import util.IdGenerator;
import util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EsFaceIDManager {

    public static final String TAG = "EsFaceIDManager";
    /**
     * Held statically, so every getInstance call after the first returns this same manager
     * whatever context it is given.
     */
    public static EsFaceIDManager instance = null;
    /**
     * Stays null until engineInit has created and initialized the HAIXIN engine, and is reset to
     * null when that initialization fails or esDestroy runs; every engine-backed method below
     * tests it first.
     */
    public Authenticator authenticator = null;
    public Context appContext;
    public static boolean initialized = false;

    private ArrayHolder<Integer> userTokenIds = new ArrayHolder<>(4);
    private ArrayHolder<String> userTokens = new ArrayHolder<>(4);

    public int maxRetry = 3;


    /**
     * Keeps the application context rather than the one passed in, so the long-lived shared
     * instance refers only to the application-wide context; the same context is given to MyLog.
     */
    public EsFaceIDManager(Context context) {
        appContext = context.getApplicationContext();
        MyLog.init(appContext);
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static EsFaceIDManager getInstance(Context context) {
        if (instance == null){
            instance = new EsFaceIDManager(context);
            initialized = false;
        }

        return instance;
    }

    public Authenticator getAuthenticator(){
        return authenticator;
    }

    /**
     * 用户认证，传入provider和certificate 都是有效 才是初始化成功
     *
     * @param context     Context
     */
    public EsFaceIDResult engineInit(Context context, String certificate, EsFaceIDConfig config) {

        // The package name is logged twice under the label "package", once through getAppName and
        // once through getPackageName.
        MyLog.info("引擎初始化，provider: " + config.getProvider() + ", sdkVersion: " + EsFaceIDManager.getSDKVersion() + ", package : " + AppInfoUtil.getAppName(context) + ", package : "
               + AppInfoUtil.getPackageName(context));

        EsFaceIDResult esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS, "初始化成功");
        // An existing engine short-circuits to success without rechecking models or the
        // certificate, so switching provider needs esDestroy first.
        if (authenticator != null){
            return esFaceIDResult;
        }
        // 预检算法
        ArrayList<AlgorithmVersion> algorithmVersions = getSupportAlgVersions(context);
        // Only list entries whose provider matches the configured one, ignoring case, are checked;
        // a provider with no entry passes this loop and is rejected at the provider branch below.
        for (AlgorithmVersion algorithmVersion : algorithmVersions){
            String algProvider = algorithmVersion.getProvider();
            if (algProvider.equalsIgnoreCase(config.getProvider())){
                 // A false result from checkAlgModel stops initialization before any certificate
                 // is read or written.
                 if (!checkAlgModel(context,algorithmVersion.getAlgName())){
                     return new EsFaceIDResult(EsFaceIDErrorCode.EF_ALG_MODEL_NOT_INIT, "算法模型尚未初始化");
                 }
            }
        }


        // A non-empty certificate passed in wins and, if valid, replaces the cached one; with null
        // or empty input the cached certificate from an earlier successful call is checked
        // instead.
        if (certificate != null && certificate.length() > 0) { //先用 外部传入的证书校验
            EsFaceIDResult result = authenticateCertificate(certificate);
            if (result.getErrorCode() != EsFaceIDErrorCode.EF_SUCCESS) {
                return result;
            }
        } else { //如果外部的证书为空 则使用缓存证书校验
            EsFaceIDResult result = checkCertificate();
            if (result.getErrorCode() == EsFaceIDErrorCode.EF_SUCCESS) {
                esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS, "初始化成功");
            } else {
                Log.e(TAG, "授权失败:" + result.getErrMsg());
                return result;
            }
        }
        // This comparison is case-sensitive, unlike the model precheck, so only the exact string
        // "HAIXIN" reaches engine creation.
        if (config.getProvider().equals("HAIXIN")) {
            HaixinAuthenticator haixinAuthenticator = new HaixinAuthenticator();
            authenticator = haixinAuthenticator;
            int ret = haixinAuthenticator.initialize(context);
            if (ret != 0) {
                esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_INIT_ERROR, "引擎初始化失败 code："+ret);
                // Clearing the field after a non-zero initialize code makes later calls see an
                // uninitialized engine rather than a half-built one.
                authenticator = null;
                return esFaceIDResult;
            }
        }else {
            esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_INIT_ERROR, "暂不支持provider："+config.getProvider());
            return esFaceIDResult;
        }

        return esFaceIDResult;
    }

    /**
     * 判断certificate是否有效
     */
    public EsFaceIDResult checkCertificate() {
        // Reads the Base64 certificate that authenticateCertificate stored after a successful
        // check.
        String certificate = CertificationCache.getCacheCertification(appContext);

        EsFaceIDResult result;
        try {
            // A null or empty cache gives an authentication error built with the three-argument
            // constructor, and no native call is made.
            if (!"".equals(certificate) && certificate != null) {
                byte[] licensedata = Base64.decode(certificate, Base64.DEFAULT);
                if (licensedata != null && licensedata.length != 0) {
                    JniFaceCut jniFaceCut = new JniFaceCut();
                    // On success the native result carries the decoded license bytes in its
                    // extData, which is used below to recreate FACE.lic.
                    result = jniFaceCut.authCertificateWithByteArray(licensedata, appContext);

                    result.setErrMsg("证书有效");
                } else {
                    result = new EsFaceIDResult(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, "certificate 解base64失败");
                }
            } else {
                result = new EsFaceIDResult(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, "certificate 为空", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new EsFaceIDResult(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, e.getMessage());
        }

        // Same location authenticateCertificate writes to: the external files directory "sdkdata"
        // plus FACE.lic.
        String filePath = appContext.getExternalFilesDir("sdkdata").getAbsolutePath() + File.separator + "FACE.lic";

        File licenseFile = new File(filePath);
        // A non-empty cached certificate that fails is dropped from the cache, so the next
        // engineInit without a certificate reports it as empty.
        if (!"".equals(certificate) && result.getErrorCode() != EsFaceIDErrorCode.EF_SUCCESS) {
            //证书授权失败 ，删除缓存中的证书
            CertificationCache.removeCacheCertification(appContext);
            licenseFile.deleteOnExit();
            MyLog.error("缓存证书不合法，删除缓存证书");
        }

        // Rewrites the license file from the native bytes when the cached certificate is still
        // valid but the file is gone, for example after the external files were cleared.
        if (result.getErrorCode() == EsFaceIDErrorCode.EF_SUCCESS && !licenseFile.exists() && result.getExtData() != null) {
            //判断生成的lic证书文件是否存在
            byte[] licenseBytes = result.getExtData();
            MyLog.error("读取缓存证书成功但是lic文件不存在，创建lic文件");
            FileUtils.saveFile(licenseBytes, appContext.getExternalFilesDir("sdkdata").getAbsolutePath(), "FACE.lic");
        }
        return result;
    }

    /**
     * 判断certificate是否有效 若有效 设置证书 反之不设置
     */
    public final EsFaceIDResult authenticateCertificate(String certificate) {
        EsFaceIDResult esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS, "初始化成功");
        try {
            if(certificate == null ){
                return new EsFaceIDResult(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, "鉴权失败 certificate is null");
            }
            // Base64.DEFAULT accepts input that contains line breaks; malformed input throws and
            // is turned into an authentication error by the catch below.
            byte[] licensedata = Base64.decode(certificate, Base64.DEFAULT);
            if (licensedata == null || licensedata.length == 0) {
                return new EsFaceIDResult(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, "鉴权失败 certificate 解base64失败");
            }
            JniFaceCut jniFaceCut = new JniFaceCut();
            // Only a successful native check writes FACE.lic and caches the certificate; a failing
            // result is returned as it is and leaves the earlier cache untouched.
            EsFaceIDResult result = jniFaceCut.authCertificateWithByteArray(licensedata, appContext);
            if (result.getErrorCode() == EsFaceIDErrorCode.EF_SUCCESS) {
                // 写出lic文件并缓存证书
                byte[] license = result.getExtData();
                String licenseStr = new String(license);
                // Logs the first 20 and last 10 characters of the license text with a mask between
                // them; a license shorter than 20 characters throws here, and the catch reports it
                // as an authentication error.
                MyLog.error(">>>>>>>>>>"+ licenseStr.substring(0, 20) + "****" + licenseStr.substring(licenseStr.length() - 10));
                FileUtils.saveFile(license, appContext.getExternalFilesDir("sdkdata").getAbsolutePath(), "FACE.lic");
                // The certificate is cached after the file is written, so a failed write leaves
                // the previous cached certificate in place.
                CertificationCache.setCertification(appContext,certificate);
            }
            esFaceIDResult = result;
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(e.getMessage());
            esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, e.getMessage());
        }
        return esFaceIDResult;
    }

    /**
     * Terminate SDK
     */
    public void esDestroy() {
        // Releases the native engine and clears the field, so feature calls report an
        // uninitialized engine and engineInit can build a fresh one.
        if (authenticator!=null){
            ((HaixinAuthenticator)authenticator).release();
            authenticator=null;
        }
    }

    /**
     * 获取SDK版本号
     *
     * @return String - SDK 版本
     */
    public static String getSDKVersion() {
        return "1.8.3";
    }

    /**
     * 获取特征版本信息（provider 与 featVer）
     * */
    public EsFeatureVersion getFeatureVersion(byte[] feature) {
        // Returns null rather than an error result when no engine exists, so callers must
        // null-check.
        if (authenticator == null){
            MyLog.error("sdk尚未初始化  引擎未创建");
            return null;
        }
        EsFeatureVersion esFeatureVersion = new EsFeatureVersion();

        int featVer = ((HaixinAuthenticator)authenticator).getFeatureVersion(feature);
        esFeatureVersion.setFeatVer(featVer);
        ((HaixinAuthenticator)authenticator).clearCache();
        // The provider is fixed to "HAIXIN" because that is the only engine engineInit creates.
        esFeatureVersion.setProvider("HAIXIN");
        return esFeatureVersion;
    }


    /**
     * Face Registration
     *
     * @param bitmap 创建含有指定颜色的Bitmap对象,提取人脸建模的Bitmap特征
     * @return base64String - 返回照片的base64 feature
     */
    public EsFaceIDResult getFaceFeature(Bitmap bitmap) {
        // Starts as success and gains data only when extraction returns bytes; each other branch
        // replaces it.
        EsFaceIDResult result = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS,"提取特征成功");

        try {

            if (authenticator == null) {
                result = new EsFaceIDResult(EsFaceIDErrorCode.EF_EXCEPTION, "引擎没有初始化，请调用engineInit初始化");
                MyLog.error("sdk尚未初始化  引擎未创建");
            }else {
                byte[] bytes = ((HaixinAuthenticator) authenticator).extractFeature(bitmap);
                // Null or zero-length output means no usable face and gives EF_NO_FACE rather than
                // an exception.
                if (bytes == null || bytes.length == 0) {
                    MyLog.error("人脸为空或没有找到人脸");
                    result = new EsFaceIDResult(EsFaceIDErrorCode.EF_NO_FACE, "人脸数据为空没有找到人脸或者照片质量太差");
                } else {
                    // NO_WRAP yields a single-line Base64 string with no embedded newlines.
                    String base64Feature = Base64.encodeToString(bytes, Base64.NO_WRAP);

                    result.setData( base64Feature);
                }
            }

        } catch (Exception e) {
            // Any exception from the engine, such as a bad bitmap, becomes EF_FAILED, and the
            // message goes to the log only.
            result = new EsFaceIDResult(EsFaceIDErrorCode.EF_FAILED, "提取特征发生异常");
            MyLog.error("提取特征发生异常"+e.getMessage());
        }

        return result;
    }


    /**
     * 和人脸仓库中的特征做人脸比对
     */
    public int[] verifyFaceFeature(byte[] fpFeature, byte[][] featureArray) {//人脸


        // Returns null when uninitialized; otherwise the engine compares one feature against every
        // feature in the array and returns its array of results.
        if (authenticator == null) {
            MyLog.error("sdk尚未初始化  引擎未创建");
            return null;
        }
        return ((HaixinAuthenticator) authenticator).verifyFaceFeatures(fpFeature, featureArray);
    }


    /**
     * 对比两个特征
     *
     * @param fpFeature1 特征1
     * @param fpFeature2 特征2
     * @return 特征比对分数
     */
    public int verifyFaceFeature(byte[] fpFeature1, byte[] fpFeature2) { //人脸//1:1
        if (authenticator == null) {
            MyLog.error("sdk尚未初始化  引擎未创建");
            // -1 marks an uninitialized engine, so callers must tell it apart from a real
            // comparison score.
            return -1;
        }
        return ((HaixinAuthenticator) authenticator).compareFeatures(fpFeature1, fpFeature2);
    }


    /**
     * SDK获取Last Log
     *
     * @return String
     */
    public String getLastLog() {

        // Builds a JSON report of a unique id, device model, app name, fixed service and platform
        // fields, a numeric version and, when present, the last authentication log.
        JSONObject report = new JSONObject();

        report.put("id", IdGenerator.generateUniqueId("faecid"));
        report.put("deviceModel", DeviceUtils.getModel());
        report.put("appName", AppInfoUtil.getAppName(appContext));
        report.put("service", "esfaceid");
        report.put("platform", "android");
        report.put("version", 10803);
        String logs = MyLog.getLastAuthLog();
        // The "logs" key is left out entirely when the log is empty, rather than sent as an empty
        // string.
        if (! StringUtils.isEmpty(logs)) {
            report.put("logs", logs);
        }
        return report.toJSONString();
    }

    /**
     * SDK获取Last Log原始内容
     *
     * @return String
     */
    public String getLastLogBase() {

       return MyLog.getLastAuthLog();
    }


    /**
     * SDK 获取支持的算法版本列表
     *
     * @param context 上下文
     * @return ArrayList<AlgorithmVersion>
     */
    public static ArrayList<AlgorithmVersion> getSupportAlgVersions(Context context) {
        ArrayList<AlgorithmVersion> algorithmVersions = new ArrayList<>();
        // A null context yields an empty list, and callers such as isAlgSupport then find nothing
        // supported.
        if (context==null){
            MyLog.error("context == null");
            return algorithmVersions;
        }
        AlgorithmVersion haixinalgVersion = new AlgorithmVersion();
        haixinalgVersion.setProvider("HAIXIN");
        haixinalgVersion.setVersion("V94612810");
        // Models live in the same external "sdkdata" directory as the license file, and
        // initAlgModel unpacks archives into this path.
        String algPath = context.getExternalFilesDir("sdkdata").getAbsolutePath();

        haixinalgVersion.setAlgModelPath(algPath);
        // File names the HAIXIN model set is expected to contain once unpacked.
        haixinalgVersion.setAlgModelFileList(new String[]{"angle.m.dat", "blur.m.dat", "face-classifier-2020-07-02.bin", "hisignface_320x320-20200417.bin", "mask.m.dat", "mobilenet_v1_5pt_keypoints_64x64-20200417.bin", "resnet_v1_32_v9.4.6.bin", "resnet_v1_32_v9.4.6-ncnn.m.dat"});
        algorithmVersions.add(haixinalgVersion);

        // The RS entry sets only provider and version, with no model path or file list.
        AlgorithmVersion rsalgVersion = new AlgorithmVersion();
        rsalgVersion.setProvider("RS");
        rsalgVersion.setVersion("V20231010");
        algorithmVersions.add(rsalgVersion);

        return algorithmVersions;
    }

    /**
     * 判断算法版本是否在支持列表中
     */
    public static boolean isAlgSupport(Context context,AlgorithmVersion algorithmVersion){
        if (algorithmVersion==null||context==null){
            MyLog.error("algorithmVersion == null || context == null");
            return false;
        }
        boolean isSupport = false;
        // 是否在支持列表中
        ArrayList<AlgorithmVersion> algorithmVersions = getSupportAlgVersions(context);
        // The result is true if any supported entry's compare accepts the given version; the loop
        // does not stop early but the outcome is the same.
        for (AlgorithmVersion supportAlgorithmVersion : algorithmVersions){
            if (supportAlgorithmVersion.compare(algorithmVersion)){
                isSupport = true;
            }
        }
        return isSupport;
    }

    /**
     * 判断算法提供方是否在支持列表中
     */
    public static boolean isAlgSupport(Context context,String algProvider){
        if (algProvider==null||context==null){
            MyLog.error("algorithmVersion == null || context == null");
            return false;
        }
        boolean isSupport = false;
        // 是否在支持列表中
        ArrayList<AlgorithmVersion> algorithmVersions = getSupportAlgVersions(context);
        for (AlgorithmVersion supportAlgorithmVersion : algorithmVersions){
            // Matches by provider name only, ignoring case and version.
            if (supportAlgorithmVersion.getProvider().equalsIgnoreCase(algProvider)){
                isSupport = true;
            }
        }
        return isSupport;
    }

    /**
     * SDK 检查算法模型是否存在
     * @param context 上下文
     * @param algName  算法模型名称
     * @return boolea true 存在 false 不存在
     */
    public static boolean checkAlgModel(Context context,String algName){
        try {
            // The lookup may throw either caught exception, and both lead to false at the end.
            AlgorithmVersion algorithmVersion = AlgorithmVersion.getAlgorithmVersionByName(context, algName);
            if (context==null || algorithmVersion==null){
                MyLog.error("context == null ||algorithmVersion == null");
                return false;
            }
            // Returns true once the name resolves to a version that is in the supported list.
            if (!isAlgSupport(context,algorithmVersion)){
                MyLog.error("当前不支持算法 ： " + algorithmVersion.getAlgName());
                return false;
            }
            return true;
        } catch (AlgorithmUnsupportedException e) {
            e.printStackTrace();
        }catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取算法模型初始化请求
     * @throws AlgorithmUnsupportedException 不支持的算法
     * @throws InvalidArgumentException 参数为空
     */
    public static AlgModelGetTokenRequest getAlgModelInitMsg(Context context, AlgorithmVersion algorithmVersion) throws AlgorithmUnsupportedException,InvalidArgumentException{
        // Unlike checkAlgModel, bad input and unsupported versions are reported by throwing rather
        // than by returning false.
        if (context==null||algorithmVersion==null){
            throw new InvalidArgumentException("context == null || algorithmVersion==null");
        }
        if (!isAlgSupport(context,algorithmVersion)){
            throw new AlgorithmUnsupportedException("不支持算法："+algorithmVersion.getAlgName());
        }
        return new AlgModelGetTokenRequest(context,algorithmVersion);
    }

    /**
     *  SDK 初始化算法模型
     * @param algModelData 从人脸服务后台获取
     */
    public static boolean initAlgModel(Context context,AlgorithmVersion algorithmVersion,byte[] algModelData){
        File file = null;
        FileOutputStream  outputStream = null;
        if (context==null || algModelData==null || algorithmVersion==null){
            MyLog.error("context == null || algModelData == null)");
            return false;
        }
        // Payloads under 1024 bytes are rejected before anything is written to disk.
        if (algModelData.length < 1024){
            MyLog.error("invalid algModelData");
            return false;
        }

        if (!isAlgSupport(context,algorithmVersion)) {
            return false;
        }
        try{
            // 将模型数据写入临时文件
            file = new File(algorithmVersion.getAlgModelPath()+"/"+algorithmVersion.getAlgName()+".zip");
            outputStream  = new FileOutputStream(file);
            outputStream.write(algModelData);
            outputStream.flush();
            // Closed before unzipping so every byte is on disk; the second close in finally is
            // then harmless.
            outputStream.close();
            // 将ZIP文件解压到目标目录。
            FileUtils.unzip(new FileInputStream(file),algorithmVersion.getAlgModelPath());
            // 删除临时的ZIP文件
            file.delete();
            return true;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (outputStream != null){
                try{
                    outputStream.close();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * SDK 初始化算法模型
     * @param algModelFile 从人脸服务后台获取,以文件形式传入
     */
    public static boolean initAlgModel(Context context, AlgorithmVersion algorithmVersion, File algModelFile){

        if (context==null || algModelFile==null || algorithmVersion==null){
            MyLog.error("context == null || algModelData == null)");
            return false;
        }
        // The file must be a readable regular file of at least 1024 bytes before any unpacking is
        // tried.
        if (!algModelFile.isFile() || !algModelFile.canRead() || algModelFile.length() < 1024){
            MyLog.error("invalid algModelFile");
            return false;
        }
        if (!isAlgSupport(context,algorithmVersion)) {
            return false;
        }
        try{
            // 将ZIP文件解压到目标目录。
            FileUtils.unzip(new FileInputStream(algModelFile),algorithmVersion.getAlgModelPath());
            return true;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public ImgQualityInfo getImgQuality(String imgData) {

        // Malformed Base64 throws from here; only an image that decodes to no bitmap is reported
        // by returning null.
        byte[] decode = Base64.decode(imgData, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        if (bitmap == null) {
            MyLog.error("传入base64照片字符串不合法");
            return null;
        } else {

            byte[] dataBytes = ImageUtils.bitmap2RGB(bitmap);
            JniFaceCut jniFaceCut = new JniFaceCut();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // RGB 每像素 3 字节
            int stride = width * 3;
            // Example: a 640x480 bitmap gives a stride of 640*3 = 1920 bytes and an RGB buffer of
            // 1920*480 = 921600 bytes passed to the native quality check.
            return jniFaceCut.getImageQuality(dataBytes, width, height, stride);
        }
    }

    /**
     * A fixed limit of 5000, not derived from any engine state.
     */
    public int getDbMaxSize(){
        return 5000;
    }


}

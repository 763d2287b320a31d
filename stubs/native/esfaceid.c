/*
 * Stand-in for the SDK's native library (libesfaceid), which JniFaceCut loads. The vendor library
 * is not available here. Its certificate check is a licence check and stays in force: this
 * stand-in refuses every certificate. Image quality is measured for real from the RGB bytes given.
 */
#include <jni.h>
#include <math.h>

JNIEXPORT jobject JNICALL
Java_com_valmeza_esfaceid_jni_JniFaceCut_authCertificateWithByteArray(JNIEnv *env, jobject self,
                                                                      jbyteArray certificate,
                                                                      jobject context) {
    jclass factory = (*env)->FindClass(env, "com/valmeza/esfaceid/utils/EsFaceIDResultFactory");
    jmethodID createFailResult = (*env)->GetStaticMethodID(env, factory, "createFailResult",
            "(Ljava/lang/String;)Lcom/valmeza/esfaceid/bean/EsFaceIDResult;");
    jstring message = (*env)->NewStringUTF(env, "证书校验失败");
    return (*env)->CallStaticObjectMethod(env, factory, createFailResult, message);
}

/* Luminance of the pixel at row y, column x. */
static double luma(const unsigned char *rgb, int stride, int x, int y) {
    const unsigned char *p = rgb + (long) y * stride + (long) x * 3;
    return 0.299 * p[0] + 0.587 * p[1] + 0.114 * p[2];
}

/*
 * brightness: the mean luminance (0-255). blur: 1 / (1 + the standard deviation of the
 * luminance's Laplacian), so 1 for a flat image and near 0 for a sharp, detailed one.
 */
JNIEXPORT jobject JNICALL
Java_com_valmeza_esfaceid_jni_JniFaceCut_getImageQuality(JNIEnv *env, jobject self, jbyteArray rgb,
                                                         jint width, jint height, jint stride) {
    jbyte *pixels = (*env)->GetByteArrayElements(env, rgb, NULL);
    const unsigned char *data = (const unsigned char *) pixels;
    double sum = 0, lapSum = 0, lapSquareSum = 0;
    long lapCount = 0;
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            double center = luma(data, stride, x, y);
            sum += center;
            if (x > 0 && y > 0 && x < width - 1 && y < height - 1) {
                double lap = 4 * center - luma(data, stride, x - 1, y) - luma(data, stride, x + 1, y)
                             - luma(data, stride, x, y - 1) - luma(data, stride, x, y + 1);
                lapSum += lap;
                lapSquareSum += lap * lap;
                lapCount++;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, rgb, pixels, JNI_ABORT);

    double brightness = width > 0 && height > 0 ? sum / ((double) width * height) : 0;
    double variance = 0;
    if (lapCount > 0) {
        double mean = lapSum / lapCount;
        variance = lapSquareSum / lapCount - mean * mean;
    }
    double blur = 1.0 / (1.0 + sqrt(variance > 0 ? variance : 0));

    jclass infoClass = (*env)->FindClass(env, "com/valmeza/esfaceid/bean/ImgQualityInfo");
    jmethodID init = (*env)->GetMethodID(env, infoClass, "<init>", "(FF)V");
    return (*env)->NewObject(env, infoClass, init, (jfloat) brightness, (jfloat) blur);
}

/*
 * Public facade over the process-wide RSFaceRecognitionImp. The constructor fetches the shared
 * instance, init stores the handle from its reference-counted init, and the other methods forward
 * to it. Overloads without a size pass 200. Because getInstance hands every facade the same
 * object, all facades in a process share one native recognizer and one album, and the db_path
 * given to later constructors is not used once that object exists.
 */
package quavovik.api.core;

import android.util.Log;

import java.util.List;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.YMPerson;

public class RSFaceRecognition extends RSInstanceTransaction {

    private static final String TAG = RSFaceRecognition.class.getSimpleName();
    /**
     * Shared object from RSFaceRecognitionImp.getInstance, the same for every facade built in this
     * process.
     */
    private RSFaceRecognitionImp instance;

    public RSFaceRecognition(RSLicense mRSLicense, String db_path) {
        instance = RSFaceRecognitionImp.getInstance(mRSLicense, db_path);
    }

    @Override
    public void init() {
        if (instance == null) {
            Log.e(TAG, "RSFaceRecognitionImp initialize fail !");
            return;
        }
        // init(null) raises the shared init count and creates the native recognizer only when the
        // count is zero; the returned handle is copied into this facade's own handle field.
        handle = instance.init(null);
    }

    @Override
    public void unInit() {
        if (instance == null) {
            return;
        }
        // Counted release: the native recognizer is freed only when the unInit calls made through
        // all facades equal the earlier init calls.
        instance.unInit();
    }

    public void setRecognitionConfidence(float score) {
        instance.setRecognitionConfidence(score);
    }

    public void resetAlbum() {
        instance.resetAlbum();
    }

    public int personCreate(float[] feature, int size) {
        return instance.personCreate(feature, size);
    }

    public int personCreate(float[] feature) {
        // Same default size of 200 that every size-less overload in this class and in
        // RSFaceRecognitionImp passes.
        return instance.personCreate(feature, 200);
    }

    public int personCreateWithName(float[] feature, int size, final String UUID) {
        return instance.personCreateWithName(feature, size, UUID);
    }

    public int personCreateWithName(float[] feature, final String UUID) {
        return instance.personCreateWithName(feature, 200, UUID);
    }

    public int personAddFace(int personId, float[] feature, int size) {
        return instance.personAddFace(personId, feature, size);
    }

    public int personAddFace(int personId, float[] feature) {
        return instance.personAddFace(personId, feature, 200);
    }

    public void setUuid(int personId, String uuid) {
        instance.setUuid(personId, uuid);
    }

    public String getUuid(int personId) {
        return instance.getUuid(personId);
    }

    /**
     * Resolved by a linear scan of the enrolled ids, comparing each stored uuid; -1 when
     * uninitialized or when no id matches.
     */
    public int getPersonIdByUuid(String uuid) {
        return instance.getPersonIdByUuid(uuid);
    }

    /**
     * Deletes only when the uuid lookup yields an id above 0; otherwise returns the lookup result,
     * usually -1.
     */
    public int personDelete(String UUID) {
        return instance.personDelete(UUID);
    }

    public int personDelete(int personId) {
        return instance.personDelete(personId);
    }

    public int getFaceCountByPersonId(int personId) {
        return instance.getFaceCountByPersonId(personId);
    }

    public int getAlbumSize() {
        return instance.getAlbumSize();
    }

    /**
     * Null when uninitialized, when the feature is not exactly 512 floats, or when the native
     * search returns a non-zero code; otherwise the filled list, which may be empty.
     */
    public List<YMPerson> findSimilarPerson(float[] feature, int size) {
        return instance.findSimilarPerson(feature, size);
    }

    public List<YMPerson> findSimilarPerson(float[] feature) {
        return instance.findSimilarPerson(feature, 200);
    }

    /**
     * Null when uninitialized or when the native call returns a non-zero code.
     */
    public List<Integer> getEnrolledPersonIds() {
        return instance.getEnrolledPersonIds();
    }

    public List<float[]> getFaceFeaturesByPersonId(int personId) {
        return instance.getFaceFeaturesByPersonId(personId);
    }

    /**
     * 根据传入的特征，搜索特征库中的最相似的个人信息
     * Find the most similar personal information based on the incoming features and search for the average eigenvalue.
     *
     * @param feature
     * @return YMPerson 查询结果，没有结果时为 null
     */
    public YMPerson faceIdentification(float[] feature, int size) {
        // Takes the first entry of the same native search that findSimilarPerson runs, and returns
        // null for an empty list or a failed search.
        return instance.faceIdentification(feature, size);
    }

    /**
     * 根据传入的特征，搜索特征库中的最相似的个人信息
     * Find the most similar personal information based on the incoming features and search for the average eigenvalue.
     *
     * @param feature
     * @return YMPerson 查询结果，没有结果时为 null
     */
    public YMPerson faceIdentification(float[] feature) {
        return faceIdentification(feature, 200);
    }

}

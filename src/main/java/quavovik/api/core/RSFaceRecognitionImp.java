/*
 * Owns the single native face-recognition instance per process and wraps each native album call in
 * a synchronized method. getInstance creates it lazily with double-checked locking on a volatile
 * field, and the constructor requires db_path to exist. init(String) and unInit form a reference
 * count, so the handle from rsInitFaceRecognition is created on the first init and freed only when
 * unInit calls catch up with init calls. The operations check handle against -1 and log, returning
 * -1 or null when uninitialized. Feature-taking methods also require exactly 512 floats through
 * checkFeature, and lists filled by native code are returned only on a 0 result.
 */
package quavovik.api.core;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.YMPerson;
import quavovik.jni.RSFaceJni;

class RSFaceRecognitionImp extends RSInstanceTransaction {
    /**
     * Volatile so a thread that sees a non-null reference outside the lock also sees a fully
     * constructed object.
     */
    private static volatile RSFaceRecognitionImp instance = null;
    private String db_path;

    private static final String TAG = RSFaceRecognitionImp.class.getSimpleName();

    /**
     * Both counters are read and written only inside synchronized methods, so init and unInit from
     * different threads do not interleave.
     */
    private int initCount = 0;
    private int unInitCount = 0;

    /**
     * Only the first successful call's arguments matter; later license and path arguments are
     * ignored. The license handle is copied at construction, so a license initialized after that
     * first call is not seen here.
     */
    public static RSFaceRecognitionImp getInstance(RSLicense mRSLicense, String db_path) {
        if (instance == null) {
            synchronized (RSFaceRecognitionImp.class) {
                if (null == instance) {
                    instance = new RSFaceRecognitionImp(mRSLicense, db_path);
                }
            }
        }
        return instance;
    }

    /**
     * An Error, not a checked exception, escapes getInstance when the path is missing; instance
     * stays null, so the next getInstance call tries again.
     */
    private RSFaceRecognitionImp(RSLicense mRSLicense, String db_path) {
        this.licHandler = mRSLicense.handle;
        this.db_path = db_path;
        File file = new File(db_path);
        if (!file.exists()) {
            throw new Error("dp path not exists!!!");
        }
    }

    /**
     * Example: the first call with initCount 0 creates the native handle and leaves initCount at
     * 1; a second call only raises the count to 2 and returns the same handle.
     */
    public synchronized long init(String featureFilePath) {
        if (initCount <= 0) {
            init();
        }
        initCount++;
        return handle;
    }

    @Override
    public synchronized void init() {
        handle = RSFaceJni.rsInitFaceRecognition(licHandler, db_path);
    }

    @Override
    public synchronized void unInit() {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        // With initCount 3, the third unInit brings unInitCount to 3, frees the native handle and
        // zeroes both counters and the handle so the next init creates a new one.
        unInitCount++;

        if (initCount == unInitCount) {
            RSFaceJni.rsUnInitFaceRecognition(handle);
            handle = -1;
            initCount = 0;
            unInitCount = 0;
        }
    }

    public synchronized void setRecognitionConfidence(float score) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        RSFaceJni.rsRecognitionSetConfidence(handle, score);
    }

    public synchronized void resetAlbum() {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        RSFaceJni.rsRecognitionResetAlbum(handle);
    }

    public synchronized void setUuid(int personId, String uuid) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        RSFaceJni.rsRecognitionPersonSetUuid(handle, personId, uuid);
    }

    public synchronized String getUuid(int personId) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        return RSFaceJni.rsRecognitionPersonGetUuid(handle, personId);
    }

    public synchronized int getPersonIdByUuid(String uuid) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }

        // getEnrolledPersonIds is also synchronized on this object; the monitor is reentrant, so
        // the nested call does not block.
        List<Integer> personIds = getEnrolledPersonIds();
        if (personIds == null) {
            return -1;
        }
        for (int person_id : personIds) {
            // equals is called on the uuid returned by native code, and ids are tried in enrolled
            // order, so the first match wins.
            if (RSFaceJni.rsRecognitionPersonGetUuid(handle, person_id).equals(uuid)) {
                return person_id;
            }
        }
        return -1;
    }

    public synchronized int personDelete(String UUID) {
        int personId = getPersonIdByUuid(UUID);
        // Only ids above 0 are deleted; a lookup result of 0 or -1 is returned unchanged.
        if (personId > 0) {
            return personDelete(personId);
        }
        return personId;
    }

    public synchronized int personDelete(int personId) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        return RSFaceJni.rsRecognitionPersonDelete(handle, personId);
    }

    public synchronized int getFaceCountByPersonId(int personId) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        return RSFaceJni.rsGetFaceCountByPersonId(handle, personId);
    }

    public synchronized int getAlbumSize() {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        return RSFaceJni.rsRecognitionGetAlbumSize(handle);
    }

    public synchronized List<Integer> getEnrolledPersonIds() {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        List<Integer> personIds = new ArrayList<Integer>();
        // Native code appends ids into the list it is given; a result of 0 means success, and
        // anything else drops the partial list.
        long errCode = RSFaceJni.rsGetEnrolledPersonIds(handle, personIds);
        return errCode == 0L ? personIds : null;
    }

    public synchronized List<float[]> getFaceFeaturesByPersonId(int personId) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        List<float[]> featureList = new ArrayList<float[]>();
        long errCode = RSFaceJni.rsGetFaceFeaturesByPersonId(handle, personId, featureList);
        return errCode == 0L ? featureList : null;
    }

    /**
     * Not synchronized itself, but every caller is, so the handle read here happens under the same
     * lock as the native call that follows.
     */
    private boolean checkFeature(float[] feature) {
        boolean isOk;
        if (-1 == handle) {
            isOk = false;
            Log.e(TAG, "Uninitialized, please initialize first !");
        } else if (feature == null || feature.length != 512) {
            isOk = false;
            Log.e(TAG, "feature not permit");
        } else {
            isOk = true;
        }

        return isOk;
    }

    public synchronized int personCreate(float[] feature) {
        return personCreate(feature, 200);
    }

    public synchronized int personCreate(float[] feature, int size) {
        if (!checkFeature(feature)) {
            return -1;
        }

        return RSFaceJni.rsRecognitionPersonCreate(handle, feature, size);
    }

    public synchronized int personCreateWithName(float[] feature, int size, final String UUID) {
        if (!checkFeature(feature)) {
            return -1;
        }
        return RSFaceJni.rsRecognitionPersonCreateWithName(handle, feature, size, UUID);
    }

    public synchronized int personAddFace(int personId, float[] feature) {
        if (!checkFeature(feature)) {
            return -1;
        }
        // Same default size of 200 as the other size-less overloads.
        return RSFaceJni.rsRecognitionPersonAddFace(handle, personId, feature, 200);
    }

    public synchronized int personAddFace(int personId, float[] feature, int size) {
        if (!checkFeature(feature)) {
            return -1;
        }
        return RSFaceJni.rsRecognitionPersonAddFace(handle, personId, feature, size);
    }

    public synchronized YMPerson faceIdentification(float[] feature) {
        return faceIdentification(feature, 200);
    }

    public synchronized YMPerson faceIdentification(float[] feature, int size) {
        if (!checkFeature(feature)) {
            return null;
        }
        List<YMPerson> arrayList = new ArrayList<YMPerson>();
        long errCode = RSFaceJni.rsFindSimilarPerson(handle, feature, size, arrayList);
        // A non-zero code discards whatever the native search put into the list.
        arrayList = errCode == 0L ? arrayList : null;
        // Returns the first element the native search placed in the list, so the native ordering
        // decides which person is reported.
        return (arrayList != null) && (arrayList.size() > 0) ? arrayList.get(0) : null;
    }

    public synchronized List<YMPerson> findSimilarPerson(float[] feature) {
        return findSimilarPerson(feature, 200);
    }

    public synchronized List<YMPerson> findSimilarPerson(float[] feature, int size) {
        if (!checkFeature(feature)) {
            return null;
        }
        List<YMPerson> arrayList = new ArrayList<YMPerson>();
        long errCode = RSFaceJni.rsFindSimilarPerson(handle, feature, size, arrayList);
        return errCode == 0L ? arrayList : null;
    }
}

package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.jni.RSFaceJni;

/**
 * face attributes processing
 * 人脸属性
 */
public class RSFaceAttr extends RSInstanceTransaction {
	private static final String TAG = RSFaceAttr.class.getSimpleName();

	/**
	 * Constructor, Initialize member variables
	 *
	 * @param license RSLicense Authorization information
	 */
	public RSFaceAttr(RSLicense license) {
		this.licHandler = license.handle;
	}

	/**
	 * RSFaceAttr Initialization
	 */
	@Override
	public void init() {
		this.handle = RSFaceJni.rsInitFaceAttr(licHandler);
	}

	/**
	 * Destroy RSFaceAttr
	 */
	@Override
	public void unInit() {
		if (-1 == handle) {
			return;
		}
		RSFaceJni.rsUnInitFaceAttr(this.handle);
	}

	/**
	 * Run the algorithm and get the results
	 *
	 * @return float[] Face Property
	 */
	public float[] runFaceAttr(byte[] bytes, int width, int height, int angle, float[] faceRect, float[] landmarks) {
		if (-1 == handle) {
			Log.e(TAG, "Uninitialized, please initialize first !");
			return null;
		}
		if (bytes == null) {
			Log.e(TAG, "byte[] is null");
			return null;
		}
		if (faceRect == null) {
			Log.e(TAG, "rect is null");
			return null;
		}
		// The size is fixed at 14 slots. A non-zero native status discards them and returns null.
		float[] faceAttr = new float[14];               // Face Attributes save by this array
		// landmarks is not null-checked here and reaches the native call as given.
		long flag = RSFaceJni.rsRunFaceAttr(handle, bytes, width, height, angle, faceRect, landmarks, faceAttr);
		if (flag != 0) {
			return null;
		}
		return faceAttr;
	}

	/**
	 * Run the algorithm and get the results
	 *
	 * @return float[] Face Property
	 */
	public float[] rsRunFaceAttrBitmap(Bitmap bitmap, int angle, float[] faceRect, float[] landmarks) {
		// Unlike runFaceAttr, only handle is checked here; bitmap, faceRect and landmarks go to
		// the native call as given.
		if (-1 == handle) {
			Log.e(TAG, "Uninitialized, please initialize first !");
			return null;
		}
		float[] faceAttr = new float[14];               // Face Attributes save by this array
		long flag = RSFaceJni.rsRunFaceAttrBitmap(handle, bitmap, angle, faceRect, landmarks, faceAttr);
		if (flag != 0) {
			return null;
		}
		return faceAttr;
	}
}

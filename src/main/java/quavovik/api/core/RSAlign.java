package quavovik.api.core;

import android.util.Log;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.YMFace;
import quavovik.jni.RSFaceJni;

/**
 * Calibration processing
 * 人脸对齐
 */
public class RSAlign extends RSInstanceTransaction {
	private static final String TAG = RSAlign.class.getSimpleName();

	/**
	 * Constructor, Initialize member variables
	 *
	 * @param license RSLicense Authorization information
	 */
	public RSAlign(RSLicense license) {
		this.licHandler = license.handle;
	}

	/**
	 * RSAlign Initialization
	 */
	@Override
	public void init() {
		this.handle = RSFaceJni.rsInitFaceAlign_m(licHandler);
	}

	/**
	 * Destroy RSAlign
	 */
	@Override
	public void unInit() {
		// When handle still holds -1, unInit only logs and never calls the native release.
		if (-1 == handle) {
			Log.e(TAG, "Uninitialized, please initialize first !");
			return;
		}
		RSFaceJni.rsUnInitFaceAlign_m(this.handle);
	}

	/**
	 * Run the algorithm and get the results
	 *
	 * @return YMFace Face information
	 */
	public YMFace runFaceAlign(byte[] bytes, int width, int height, int angle, float[] faceRect) {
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
		// The native call fills this YMFace in place, and the method returns it without checking
		// any status.
		YMFace ymFace = new YMFace();
		RSFaceJni.rsRunFaceAlign_m(handle, bytes, width, height, angle, faceRect, ymFace);
		return ymFace;
	}
}

/*
 * Wraps the native face quality scorer for frames given as byte arrays, ByteBuffers or Bitmaps,
 * each scored against a set of face landmarks. init creates the scoring handle from the license,
 * and unInit releases it. Each scoring method returns -1 without calling native code when the
 * handle is -1 or an input is null. Otherwise it returns the native score truncated to int.
 */
package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.jni.RSFaceJni;

public class RSFaceQuality extends RSInstanceTransaction {
	private static final String TAG = RSFaceQuality.class.getSimpleName();

	public RSFaceQuality(RSLicense license) {
		this.licHandler = license.handle;
	}

	/**
	 * RSQuality Initialization
	 */
	@Override
	public void init() {
		this.handle = RSFaceJni.rsInitFaceQuality(licHandler);
	}

	/**
	 * Destroy RSQuality
	 */
	@Override
	public void unInit() {
		if (-1 == handle) {
			return;
		}
		RSFaceJni.rsUnInitFaceQuality(this.handle);
	}

	/**
	 * 实时质量分计算
	 *
	 * @param bytes     图片数据
	 * @param width     图片宽
	 * @param height    图片高
	 * @param angle     角度
	 * @param landmarks 关键点
	 * @return int 返回得分
	 */
	public int getFaceQuality(byte[] bytes, int width, int height, int angle, float[] landmarks) {
		if (-1 == handle) {
			Log.e(TAG, "Uninitialized, please initialize first !");
			return -1;
		}
		if (bytes == null) {
			Log.e(TAG, "byte[] is null");
			return -1;
		}
		if (landmarks == null) {
			Log.e(TAG, "landmarks is null");
			return -1;
		}
		return (int)RSFaceJni.rsGetFaceQualityScore(handle, bytes, width, height, angle, landmarks);
	}

	/**
	 * ByteBuffer variant: the format value is passed unchanged to the native scorer along with the
	 * dimensions and landmarks.
	 */
	public int rsGetFaceQualityScoreByteBuffer(ByteBuffer byteBuffer, int width, int height, int angle, int format, float[] landmarks) {
		if (-1 == handle) {
			Log.e(TAG, "Uninitialized, please initialize first !");
			return -1;
		}
		if (byteBuffer == null) {
			Log.e(TAG, "ByteBuffer is null");
			return -1;
		}
		if (landmarks == null) {
			Log.e(TAG, "landmarks is null");
			return -1;
		}
		return (int)RSFaceJni.rsGetFaceQualityScoreByteBuffer(handle, byteBuffer, width, height, angle, format, landmarks);
	}

	/**
	 * Bitmap variant: no dimensions are passed; only the Bitmap, angle and landmarks reach the
	 * native scorer.
	 */
	public int getFaceQualityBitmap(Bitmap bitmap, int angle, float[] landmarks) {
		if (-1 == handle) {
			Log.e(TAG, "Uninitialized, please initialize first !");
			return -1;
		}
		if (bitmap == null) {
			Log.e(TAG, "Bitmap is null");
			return -1;
		}
		if (landmarks == null) {
			Log.e(TAG, "landmarks is null");
			return -1;
		}
		return (int)RSFaceJni.rsGetFaceQualityScoreBitmap(handle, bitmap, angle, landmarks);
	}
}

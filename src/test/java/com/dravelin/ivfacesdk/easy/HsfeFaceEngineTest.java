/*
 * Robolectric tests of the process-wide HsfeFaceEngine and its parcelable and serializable data
 * types. They check that init rejects an empty or unreadable licence and that the hardware code is
 * non-empty and repeatable. They also check that an uninitialised engine returns null or zero
 * instead of throwing, and that HsfeImage and HsFaceTrack keep their fields through a Parcel and
 * through Java serialization.
 */
package com.dravelin.ivfacesdk.easy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HsfeFaceEngineTest {

    /**
     * getInstance hands back one shared engine, so state from one test is seen by the next; no
     * test here gets it initialised, which the before-init test relies on.
     */
    private final HsfeFaceEngine engine = HsfeFaceEngine.getInstance();

    @Test
    public void initRefusesAMissingOrInvalidLicence() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty licence counts as no licence at all, while non-empty text that is no valid
        // licence gives the separate ERROR_LIC_ERROR.
        assertEquals(HsfeFaceEngine.ERROR_LIC_NOTFOUND, engine.init(context, ""));
        assertEquals(HsfeFaceEngine.ERROR_LIC_ERROR, engine.init(context, "any text"));
    }

    @Test
    public void hardCodeIsStableForThisMachine() {
        // trim drops surrounding whitespace, so the comparison below checks only the code itself
        // across two calls.
        String code = engine.getHardCode().trim();
        assertFalse(code.isEmpty());
        assertEquals(code, engine.getHardCode().trim());
    }

    @Test
    public void engineCallsBeforeInitGiveNothing() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertNull(engine.hsfeExtractFaceFeature(bitmap));
        assertEquals(0f, engine.hsfeVerifyFaceFeature(new byte[]{1}, new byte[]{1}), 0f);
        assertNull(engine.getFeatVersion(new byte[]{'H', 'S', 10, 0, 0, 0}));
    }

    @Test
    public void imageSurvivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new HsfeImage(new byte[]{1, 2, 3}, 0, 1, 1).writeToParcel(parcel, 0);
        // createFromParcel must read from the start of the written data, so the position is reset
        // first.
        parcel.setDataPosition(0);
        HsfeImage copy = HsfeImage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(new byte[]{1, 2, 3}, copy.getImageBuf());
        assertEquals(0, copy.getFormat());
        assertEquals(1, copy.getWidth());
        assertEquals(1, copy.getHeight());
    }

    @Test
    public void trackSurvivesSerialization() throws Exception {
        HsFaceTrack track = new HsFaceTrack();
        track.faceRect = new RectF(1, 2, 30, 40);
        track.leftEye = new PointF(10, 12);
        track.rightEye = new PointF(20, 12);
        track.noseTip = new PointF(15, 20);
        track.leftMouth = new PointF(11, 28);
        track.confidence = 0.9f;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(track);
        }
        HsFaceTrack copy = (HsFaceTrack) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(track.faceRect, copy.faceRect);
        assertEquals(track.leftEye, copy.leftEye);
        assertEquals(track.noseTip, copy.noseTip);
        assertEquals(track.leftMouth, copy.leftMouth);
        // rightMouth was never set, so it must come back null, showing unset fields stay unset.
        assertNull(copy.rightMouth);
        assertEquals(0.9f, copy.confidence, 0f);
    }
}

/*
 * Checks two ImageUtils conversions under Robolectric: NV21 to packed RGB or BGR bytes, and
 * cropping a Bitmap by a rect that reaches past its edges.
 */
package com.valmeza.esfaceid.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void nv21RedFrameConvertsInEitherOrder() {
        // A 2x2 frame: four Y bytes, then one V,U pair for the block (BT.601 red).
        byte[] nv21 = {81, 81, 81, 81, (byte) 240, 90};
        // Three bytes for each of the four pixels; all four share the one V,U pair, so the last
        // pixel and the first carry the same colour.
        byte[] rgb = new byte[12];
        ImageUtils.NV212RGBorBGR(nv21, 2, 2, rgb, true);
        // With true the red 234 comes first, so the flag picks RGB over BGR order.
        assertArrayEquals(new byte[]{(byte) 234, 16, 15}, new byte[]{rgb[9], rgb[10], rgb[11]});
        ImageUtils.NV212RGBorBGR(nv21, 2, 2, rgb, false);
        assertArrayEquals(new byte[]{15, 16, (byte) 234}, new byte[]{rgb[0], rgb[1], rgb[2]});
    }

    @Test
    public void cutImageClampsARectOutsideTheFrame() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A negative origin still gives the full 10 by 10 size.
        Bitmap crop = ImageUtils.cutImage(bitmap, new int[]{-5, -5, 10, 10});
        assertEquals(10, crop.getWidth());
        assertEquals(10, crop.getHeight());
        crop = ImageUtils.cutImage(bitmap, new int[]{20, 0, 5, 5});
        assertEquals(1, crop.getWidth());
        assertEquals(5, crop.getHeight());
    }
}

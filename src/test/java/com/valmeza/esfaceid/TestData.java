package com.valmeza.esfaceid;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Images and a model zip as the face service and a page would hand them in.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * A PNG of size x size, checkered in cells of one pixel when checkered, else flat, as base64.
     */
    public static String pngBase64(int size, int color, boolean checkered) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, checkered && (x + y) % 2 == 1 ? 0xFFFFFFFF : color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A zip holding each of fileNames with some bytes of model data.
     */
    public static byte[] modelZip(String[] fileNames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Random random = new Random(7);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String fileName : fileNames) {
                byte[] data = new byte[256];
                random.nextBytes(data);
                zip.putNextEntry(new ZipEntry(fileName));
                zip.write(data);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

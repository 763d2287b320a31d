/*
 * Static helpers that move face images between forms: bitmaps to raw RGB bytes, JPEG Base64 or a
 * PNG file, camera NV21 frames to RGB or BGR, and bitmaps rotated, scaled, cropped or shrunk. No
 * state is shared between them. getBitmapFormUri reads a picture in two passes and then hands the
 * bitmap to compressImage.
 */
package com.valmeza.esfaceid.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Writes to dlib/preview.png under external storage, deleting any earlier file first. PNG is
     * lossless, so the quality value 99 has no effect.
     */
    public static void saveBitmap(Bitmap bitmap) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "dlib";
        File dir = new File(dirPath);
        dir.mkdirs();
        File f = new File(dir, "preview.png");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 99, out);
            out.flush();
            out.close();
        } catch (Exception e) {
        }
    }

    //bitmap to byte[]
    public static byte[] bitmap2RGB(Bitmap bitmap) {
        // Assumes four bytes per pixel, as in ARGB_8888, and keeps the first three of each four,
        // dropping the last. For example, a 2x2 bitmap gives 16 bytes in and 12 bytes out.
        int bytes = bitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(bytes); //  初始化一个空的byte[]以存储图片内容
        bitmap.copyPixelsToBuffer(buffer);
        byte[] temp = buffer.array(); // 获取刚转换的rgba
        byte[] pixels = new byte[(temp.length / 4) * 3]; // Allocate for RGB
        for (int i = 0; i < temp.length / 4; i++) {
            System.arraycopy(temp, i * 4, pixels, i * 3, 3); // Copy RGB (Removing Alpha)
        }

        return pixels;
    }

    /**
     * alpha is the rotation in degrees for Matrix.setRotate. origin is recycled only when
     * createBitmap returned a new bitmap, because recycling the returned object would break the
     * result; after a rotation that made a new bitmap, callers must not use origin.
     */
    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    //按像素转置RGB数据（行列互换，通道顺序不变）
    public static byte[] RGBInversion(byte[] data, int width, int height) {
        // The pixel at row i, column j/3 moves to row j/3, column i of an output with width rows
        // of height pixels each. For width 2 and height 3, the pixel at input bytes 3..5 (row 0,
        // column 1) lands at output bytes 9..11, the start of output row 1.
        byte[] dlnData = new byte[data.length];
        int w = width * 3;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < w; j += 3) {
                dlnData[(j * height + i * 3)] = data[(i * w + j)];
                dlnData[(j * height + i * 3 + 1)] = data[(i * w + j + 1)];
                dlnData[(j * height + i * 3 + 2)] = data[(i * w + j + 2)];

            }
        }
        return dlnData;
    }

    /**
     * bitmap转base64
     *
     * @param bitmap
     * @return base64字符串
     */
    public static String bitmapToJpegBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or when encoding fails. The JPEG at quality 100 is
        // Base64-encoded with NO_WRAP, so the text holds no line breaks.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                Bitmap b = Bitmap.createBitmap(bitmap);
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.debug(e.getMessage());
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 缩放图片
     *
     * @param bitmap 源文件
     * @param w      目标宽度
     * @param h      目标高度
     */
    public static Bitmap zoomImage(Bitmap bitmap, double w, double h) {

        // Scale factors are target over source, applied separately to each axis; e.g. 640x480 to
        // 320x240 gives 0.5 and 0.5. The aspect ratio is kept only if w and h are chosen in
        // proportion.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);

        MyLog.debug(String.format("图片压缩率 %f , %f ， w:%f h:%f tw:%f th:%f"
                , scaleWidth, scaleHeight, width, height, w, h));
        matrix.postScale(scaleWidth, scaleHeight);// 产生缩放后的Bitmap对象
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    public static Bitmap cutImage(Bitmap bitmap, int[] face_rect) {
        Matrix matrix = new Matrix();
        // 覆盖缩放比例,X,Y轴的比例都是1.0,就是说不进行缩放
        matrix.postScale(1, 1);
        // face_rect is {x, y, width, height}, clamped to the bitmap. For a 100-wide bitmap, x=80
        // with width 40 is cut to width 20, and x=-10 starts at 0.
        int x = face_rect[0] >= bitmap.getWidth() ? bitmap.getWidth() - 1 : Math.max(face_rect[0], 0);
        int y = face_rect[1] >= bitmap.getHeight() ? bitmap.getHeight() - 1 : Math.max(face_rect[1], 0);
        int cropWidth = x + face_rect[2] > bitmap.getWidth()
                ? bitmap.getWidth() - x : face_rect[2];
        int cropHeight = y + face_rect[3] > bitmap.getHeight()
                ? bitmap.getHeight() - y : face_rect[3];
        // face_rect[2] and face_rect[3] must be positive. They pass through unchanged when they
        // fit, and createBitmap rejects a non-positive size.
        return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, matrix, true);
    }


    /**
     * Reads the picture twice: first with inJustDecodeBounds to learn its size without loading
     * pixels, then again from a new stream, since the first was consumed and closed. Returns null
     * when the size cannot be read.
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Only the longer side sets the factor. 1920x1080 gives (int)(1920/480) = 4, 1080x1920
        // gives (int)(1920/800) = 2, and a square image matches neither branch and stays at 1.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return compressImage(bitmap);//再进行质量压缩
    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The loop test uses integer kilobytes, so it stops once the JPEG is under 103424 bytes.
        // Its first pass compresses again at 100, then at 90, 80 and so on.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded anew from the final JPEG bytes, so it is a new bitmap and the
        // input is left as it was.
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    // nv21到 rgb888
    public static void NV212RGBorBGR(byte[] nv21, int width, int height, byte[] rgb, boolean isRGB) {
        // nv21 holds width*height luma bytes followed by interleaved V,U pairs, one pair per 2x2
        // block, so uvp picks chroma row j/2 and the pair at column (i/2)*2. rgb needs
        // width*height*3 bytes.
        final int frameSize = width * height;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int uvp = frameSize + (j / 2) * width + (i / 2) * 2;
                int y = (0xff & (nv21[j * width + i]));
                int v = (0xff & nv21[uvp]);
                int u = (0xff & nv21[uvp + 1]);

                // Fixed-point colour conversion: coefficients are scaled by 256 and shifted back
                // by 8, then results are clamped to 0..255. With v = u = 128 the chroma terms
                // vanish, so y = 100 gives r = g = b = 100.
                int r = y + ((351 * (v - 128)) >> 8);
                int g = (y - ((179 * (v - 128) + (86 * (u - 128))) >> 8));
                int b = (y + (443 * (u - 128) >> 8));

                r = r < 0 ? 0 : (r > 255 ? 255 : r);
                g = g < 0 ? 0 : (g > 255 ? 255 : g);
                b = b < 0 ? 0 : (b > 255 ? 255 : b);

                // isRGB false writes each pixel in B,G,R order instead of R,G,B.
                if (!isRGB) {
                    rgb[index * 3] = (byte) b;
                    rgb[index * 3 + 1] = (byte) g;
                    rgb[index * 3 + 2] = (byte) r;
                } else {
                    rgb[index * 3] = (byte) r;
                    rgb[index * 3 + 1] = (byte) g;
                    rgb[index * 3 + 2] = (byte) b;
                }
                ++index;
            }
        }
    }

}

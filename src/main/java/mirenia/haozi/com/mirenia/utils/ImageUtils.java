/*
 * Bitmap helpers: one saves a bitmap as a quality-100 JPEG in internal storage, the other shrinks
 * a bitmap whose quality-100 JPEG is over a size limit.
 */
package mirenia.haozi.com.mirenia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */
public class ImageUtils {
    /**
     * Writes the bitmap as a JPEG file called fileName in the app's files folder.
     * @return the absolute path, or null when the bitmap is null or cannot be written
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // An existing file with the same name is overwritten.
        File file = new File(context.getFilesDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.i("saveFile " + fileName + ": " + e);
            return null;
        }
    }

    /**
     * Scales the bitmap down so that its JPEG is about maxSize KB at most. A null bitmap gives null.
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double kb = baos.toByteArray().length / 1024.0;
        if (kb <= maxSize) {
            return bitmap;
        }
        // JPEG size grows roughly with pixel count, so each side is divided by the square root of
        // the size ratio: 400 KB against a 100 KB limit gives scale 2, and 1000×800 becomes
        // 500×400.
        double scale = Math.sqrt(kb / maxSize);
        // Math.max keeps each side at least one pixel when the scale is very large.
        int w = Math.max(1, (int) (bitmap.getWidth() / scale));
        int h = Math.max(1, (int) (bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}

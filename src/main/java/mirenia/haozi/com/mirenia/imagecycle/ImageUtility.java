/*
 * Turns images reached through a file path, a gallery pick result or the camera's file into bytes
 * or a readable file path. Both public readers stream through the private copy loop. The gallery
 * lookup tries three sources in order: a file: Uri's own path, the media store's data column, and
 * finally a copy of the content stream into the cache directory. getFileTemp names the
 * external-storage file where the camera result is expected.
 */
package mirenia.haozi.com.mirenia.imagecycle;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for picked and photographed images.
 */
public class ImageUtility {

    /**
     * The whole file as bytes; an empty array when it cannot be read.
     */
    public static byte[] getDataFromFilePath(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return out.toByteArray();
            } finally {
                // Closing in finally releases the handle even when copy throws; the IOException
                // then reaches the catch, so callers get an empty array and never null.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * The file path of the image a gallery pick returned. When the provider gives no path the
     * image is copied into the app's cache first. Null when nothing can be read.
     */
    public static String getFilePathFromGallery(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file: Uri already names its path, so no provider query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Each check falls through to the stream copy below: a missing column (index -1),
                // no row, a null value, or a path that does not exist on this device.
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null
                        && new File(cursor.getString(column)).exists()) {
                    return cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Names differ per call by the current millisecond, and the .jpg suffix is fixed
            // whatever the source format.
            File file = new File(context.getCacheDir(), "gallery-" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file the camera writes its picture to.
     */
    public static File getFileTemp(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "temp.jpg");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Writes only the n bytes each read returned, so a short last read adds no stale buffer
        // bytes; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

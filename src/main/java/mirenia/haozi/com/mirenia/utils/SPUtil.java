/*
 * Wraps one private SharedPreferences file in static getters and setters, and stores whole objects
 * as Base64 text of their Java serialization. Every call goes through getSp, which needs the
 * static application context. That context comes from init, from the first saveObject or
 * readObject call, or else from the running Application found by reflection. Writes use apply, so
 * they take effect in memory at once and reach disk in the background.
 */
package mirenia.haozi.com.mirenia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import net.duohuo.dhroid.util.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具类. All values live in one file, Constants.SP_NAME.
 * The methods without a Context use the application context given to init (MainApplication),
 * or the one remembered from the last saveObject/readObject call.
 */
public class SPUtil {
    private static Context context;

    public static void init(Context ctx) {
        // Keeping the application context, not the caller's Activity, means no destroyed screen is
        // held by this static field.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences getSp() {
        if (context == null) {
            try {
                // Before init ran, take the running Application.
                init((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (Exception e) {
                // Reached only when the reflective lookup throws; the cause is kept on the
                // exception.
                throw new IllegalStateException("SPUtil.init was not called", e);
            }
        }
        return context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return getSp().getString(key, def);
    }

    /**
     * Stores a String, Boolean or Integer; any other object as its toString(). A null value
     * removes the key, so the getters give their default again.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    public static void putSPInt(String key, int value) {
        // Same as put with an Integer, but without the null check.
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * 退出登录: removes every key, the saved objects included.
     */
    public static void clearSpf() {
        getSp().edit().clear().apply();
    }

    /**
     * Saves a Serializable object as Base64 text of its serialized bytes. A null object removes
     * the key.
     */
    public static void saveObject(Context ctx, String key, Object object) {
        // Only the first context counts; later calls keep the one already stored.
        if (context == null) {
            init(ctx);
        }
        if (object == null) {
            put(key, null);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the object stream's buffered bytes into bos before toByteArray reads
            // them.
            oos.close();
            // NO_WRAP keeps the text on one line; readObject decodes with the same flag.
            put(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // When serialization fails, nothing is written, so any earlier value under the key
            // stays.
            LogUtil.i("saveObject " + key + ": " + e);
        }
    }

    /**
     * Returns a new copy of the saved object, or null when nothing (readable) is saved under key.
     */
    public static Object readObject(Context ctx, String key) {
        if (context == null) {
            init(ctx);
        }
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            // Bad Base64, or bytes that no longer match the class, are logged and treated as
            // nothing saved.
            LogUtil.i("readObject " + key + ": " + e);
            return null;
        }
    }
}

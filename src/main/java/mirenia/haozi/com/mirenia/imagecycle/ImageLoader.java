/*
 * Single shared loader that shows network images in ImageViews. DisplayImage records the requested
 * URL for each view and answers from an LRU memory cache when it can. Otherwise it queues a
 * download on a three-thread pool; the bitmap is cached and posted to the main thread. There it is
 * applied only if the view still wants that URL. lastUrls is touched from the caller's thread and
 * the main thread, so every access locks on it.
 */
package mirenia.haozi.com.mirenia.imagecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http URLs into ImageViews: downloads on a worker thread, keeps the bitmaps in
 * a memory cache and sets them on the main thread. An empty URL or a failed load leaves the view
 * as it was; when one view is asked for several URLs, only the last one is shown.
 */
public class ImageLoader {

    /**
     * Created lazily under getInstance's class lock; the Context argument is never used.
     */
    private static ImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Weak keys let discarded views be garbage-collected; the value is the latest URL asked for
     * that view, which decides whether a finished download is shown.
     */
    private final Map<ImageView, String> lastUrls = new WeakHashMap<ImageView, String>();
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        // The budget is one eighth of the maximum heap in bytes, e.g. a 256 MB heap allows 32 MB
        // of bitmaps. sizeOf counts bytes, so the limit is in bytes, not entries.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Shows url in imageView. stubBitmap, when given, is shown while the image loads; callers pass
     * null and false, and onlyCache is not used.
     */
    public void DisplayImage(final String url, final ImageView imageView, Bitmap stubBitmap, boolean onlyCache) {
        if (url == null || url.length() == 0 || imageView == null) {
            return;
        }
        synchronized (lastUrls) {
            // Recorded before the cache check, so an older pending download for this view is
            // dropped even when this URL is served from the cache.
            lastUrls.put(imageView, url);
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (stubBitmap != null) {
            imageView.setImageBitmap(stubBitmap);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. A failed download returns here without caching or
                // touching the view, so a later request for the same URL tries again.
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has moved on, so a later request for this URL hits
                // memory.
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lastUrls) {
                            // A view since asked for another URL ignores this bitmap, so scrolling
                            // views do not flash old images.
                            if (!url.equals(lastUrls.get(imageView))) {
                                return;
                            }
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200, including redirects, returns null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

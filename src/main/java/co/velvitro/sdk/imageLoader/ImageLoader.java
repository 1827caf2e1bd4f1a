package co.velvitro.sdk.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and keeps the last ones in memory. An image is named either by
 * a drawable name of the app, e.g. "co_velvitro_tee_white", or by a URL (http, https, file).
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static ImageLoader instance;

    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

    /**
     * Called on the main thread; bitmap is null when the image could not be loaded.
     */
    public static interface ImageLoadingListener {
        void onLoadingComplete(String uri, Bitmap bitmap);
    }

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sets the image on the view once loaded, then tells the listener, which may be null. A view
     * asked for another image meanwhile, as a recycled list row is, keeps the latest one.
     */
    public void displayImage(String uri, final ImageView view, final ImageLoadingListener listener) {
        view.setTag(uri);
        loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, Bitmap bitmap) {
                if (uri.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onLoadingComplete(uri, bitmap);
                }
            }
        });
    }

    /**
     * A cached image is handed over at once; any other is loaded on a worker thread.
     */
    public void loadImage(final String uri, final ImageLoadingListener listener) {
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            listener.onLoadingComplete(uri, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri);
                if (bitmap != null) {
                    cache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadingComplete(uri, bitmap);
                    }
                });
            }
        });
    }

    private Bitmap decode(String uri) {
        int drawableId = context.getResources().getIdentifier(uri, "drawable", context.getPackageName());
        if (drawableId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        try {
            InputStream in = new URL(uri).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot load " + uri, e);
            return null;
        }
    }
}

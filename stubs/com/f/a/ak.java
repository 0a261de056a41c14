// Stand-in for the obfuscated Picasso-style image loader com.f.a.ak (no registry serves it): loads a URL, file or resource into an ImageView, decoding with BitmapFactory off the main thread.
package com.f.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ak {

    private static ak singleton;

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** the latest request of each view, so a recycled view only shows its last image */
    final Map<ImageView, Request> targets = new WeakHashMap<ImageView, Request>();

    private ak(Context context) {
        this.context = context.getApplicationContext();
    }

    /** with(context) */
    public static synchronized ak a(Context context) {
        if (singleton == null) singleton = new ak(context);
        return singleton;
    }

    /** load(uri): http(s), file or content uri, or a plain file path */
    public Request a(String uri) {
        return new Request(this, uri, null, 0);
    }

    /** load(file) */
    public Request a(File file) {
        return new Request(this, null, file, 0);
    }

    /** load(resourceId) */
    public Request a(int resourceId) {
        return new Request(this, null, null, resourceId);
    }

    public static final class Request implements Runnable {
        private final ak loader;
        private final String uri;
        private final File file;
        private final int resourceId;
        private int placeholderResId;
        private int targetWidth;
        private int targetHeight;
        private boolean centerCrop;
        private boolean centerInside;
        private boolean onlyScaleDown;
        private boolean noFade;
        private ImageView target;

        Request(ak loader, String uri, File file, int resourceId) {
            this.loader = loader;
            this.uri = uri;
            this.file = file;
            this.resourceId = resourceId;
        }

        /** placeholder(resourceId) */
        public Request b(int resourceId) {
            placeholderResId = resourceId;
            return this;
        }

        /** noPlaceholder() */
        public Request a() {
            placeholderResId = 0;
            return this;
        }

        /** resize(width, height) */
        public Request a(int width, int height) {
            targetWidth = width;
            targetHeight = height;
            return this;
        }

        /** centerCrop() */
        public Request c() {
            centerCrop = true;
            return this;
        }

        /** centerInside() */
        public Request d() {
            centerInside = true;
            return this;
        }

        /** onlyScaleDown() */
        public Request e() {
            onlyScaleDown = true;
            return this;
        }

        /** noFade() */
        public Request f() {
            noFade = true;
            return this;
        }

        /** into(view): shows the placeholder, then the image once decoded; on failure the placeholder stays. */
        public void b(ImageView view) {
            target = view;
            synchronized (loader.targets) {
                loader.targets.put(view, this);
            }
            if (placeholderResId != 0) view.setImageResource(placeholderResId);
            else view.setImageDrawable(null);
            if (uri == null && file == null && resourceId == 0) return;
            loader.executor.execute(this);
        }

        @Override
        public void run() {
            Bitmap decoded = null;
            try {
                decoded = transform(decode(read()));
            } catch (Exception ignored) {
                // not loaded: the placeholder stays
            }
            final Bitmap bitmap = decoded;
            loader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (loader.targets) {
                        if (loader.targets.get(target) != Request.this) return;
                        loader.targets.remove(target);
                    }
                    if (bitmap != null) {
                        target.setImageBitmap(bitmap);
                        if (!noFade) {
                            target.setAlpha(0f);
                            target.animate().alpha(1f).setDuration(200L);
                        }
                    } else if (resourceId != 0) {
                        // not a bitmap (e.g. a vector or xml drawable): the view inflates it
                        target.setImageResource(resourceId);
                    }
                }
            });
        }

        private byte[] read() throws Exception {
            InputStream in;
            if (resourceId != 0) in = loader.context.getResources().openRawResource(resourceId);
            else if (file != null) in = new FileInputStream(file);
            else {
                String scheme = Uri.parse(uri).getScheme();
                if (scheme == null) in = new FileInputStream(uri);
                else if (scheme.startsWith("http")) in = new URL(uri).openStream();
                else in = loader.context.getContentResolver().openInputStream(Uri.parse(uri));
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        /** Decodes, subsampled by powers of two as long as the result stays at least the target size. */
        private Bitmap decode(byte[] data) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (targetWidth > 0 && targetHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) sample *= 2;
                options.inSampleSize = sample;
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        /** Scales to the target size: cropped to fill it, fitted inside it, or stretched to it. */
        private Bitmap transform(Bitmap source) {
            if (source == null || targetWidth <= 0 || targetHeight <= 0) return source;
            int width = source.getWidth(), height = source.getHeight();
            float scaleX = (float) targetWidth / width, scaleY = (float) targetHeight / height;
            int x = 0, y = 0;
            if (centerCrop) {
                float scale = Math.max(scaleX, scaleY);
                scaleX = scaleY = scale;
                int cropWidth = Math.min(width, Math.round(targetWidth / scale));
                int cropHeight = Math.min(height, Math.round(targetHeight / scale));
                x = (width - cropWidth) / 2;
                y = (height - cropHeight) / 2;
                width = cropWidth;
                height = cropHeight;
            } else if (centerInside) {
                scaleX = scaleY = Math.min(scaleX, scaleY);
            }
            if (onlyScaleDown && (scaleX > 1f || scaleY > 1f)) {
                if (x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight()) return source;
                scaleX = scaleY = 1f;
            }
            Matrix matrix = new Matrix();
            matrix.preScale(scaleX, scaleY);
            Bitmap result = Bitmap.createBitmap(source, x, y, width, height, matrix, true);
            if (result != source) source.recycle();
            return result;
        }
    }
}

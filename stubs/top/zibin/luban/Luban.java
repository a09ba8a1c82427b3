// A small working replacement of the Luban image compressor (top.zibin.luban), for this project's local runs/tests.
// Images larger than ignoreBy KB are scaled down (BitmapFactory inSampleSize) and written as JPEG
// into the target dir; smaller ones, and those the filter turns down, are handed back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Luban {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final int MAX_SIDE = 2048;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreSize = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int size) {
            ignoreSize = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses each path in turn off the main thread; the listener hears on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            for (final String path : paths) {
                EXECUTOR.execute(() -> {
                    main.post(() -> { if (listener != null) listener.onStart(); });
                    try {
                        final File result = compress(path);
                        main.post(() -> { if (listener != null) listener.onSuccess(result); });
                    } catch (final Throwable e) {
                        main.post(() -> { if (listener != null) listener.onError(e); });
                    }
                });
            }
        }

        private File compress(String path) throws IOException {
            if (path == null) throw new NullPointerException("image file cannot be null");
            File source = new File(path);
            if (!source.exists()) throw new IOException("image file not found: " + path);
            if ((predicate != null && !predicate.apply(path)) || source.length() <= ((long) ignoreSize << 10)) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("image cannot be decoded: " + path);
            int degrees = rotation(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Without a target dir the stub writes to the internal cache folder, whereas Luban
            // uses a luban_disk_cache folder under the external cache dir.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            File target = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            bitmap.recycle();
            return target;
        }

        private static int rotation(String path) {
            try {
                int orientation = new ExifInterface(path).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                    default: return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }
    }
}

// Stands in for the IM demo's bitmap helper: saves a picture to a local file and reads one back
// scaled down to a size.
package cn.jpush.im.android.demo.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapLoader {

    /** Writes the bitmap as a JPEG under the app's files folder; returns its path, or null when it can't be written. */
    public static String saveBitmapToLocal(Context context, Bitmap bitmap) {
        File dir = new File(context.getFilesDir(), "pictures");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Decodes the file, sampled down by powers of two until it fits in width x height; null when it isn't a picture. */
    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > width || options.outHeight / sample > height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

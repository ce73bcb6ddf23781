/*
 * Picture helpers: decode a file at bounded size, read its EXIF rotation and turn it with
 * rotaingImageView, crop to the centre square, round the corners, and draw a QR code. No method
 * recycles its input, so freeing bitmaps stays with the caller.
 */
package com.bellatro.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片处理工具
 */
public final class BitmapUtils {

    /** 图片文件解码的最大边长 */
    private static final int MAX_PICTURE_SIZE = 1280;

    private BitmapUtils() {
    }

    /**
     * The picture file at path, scaled down to fit 1280 x 1280; null when it is not an image.
     */
    public static Bitmap getScaleScanCardPictureBitmap(String path) {
        // Power-of-two sampling can land well under the limit: a 3000 x 2000 photo is sampled by 4
        // to 750 x 500.
        return IOUtils.decodeBitmap(path, MAX_PICTURE_SIZE, MAX_PICTURE_SIZE);
    }

    /**
     * The centre square of bitmap; bitmap itself when it is square already.
     */
    public static Bitmap squareCrop(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == height) {
            return bitmap;
        }
        int size = Math.min(width, height);
        // Offsets centre the square: 400 x 300 gives size 300 at x 50, y 0; an odd difference puts
        // the extra pixel on the right or bottom.
        return Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
    }

    /**
     * A copy of bitmap with its corners rounded by roundPx pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // ARGB_8888 keeps alpha, so the cut corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        // The black rounded rectangle is only a mask; its colour never shows.
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, which cuts the corners;
        // drawing the same rect onto itself keeps the size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * A size x size QR code of content, black on white; null when content cannot be encoded.
     */
    public static Bitmap createQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Without this hint the writer uses its default charset, so non-ASCII text needs UTF-8
        // here.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major, one int per pixel: (x, y) sits at y * width + x, matching createBitmap's
        // stride of width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The rotation, in degrees, that the photo's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag reads as normal; normal, mirrored and unknown orientations all give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            // An unreadable file also gives 0, so the result can always go to rotaingImageView.
            return 0;
        }
    }

    /**
     * bitmap turned clockwise by angle degrees.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Positive angles turn clockwise on screen; at 90 or 270 width and height swap, so 640 x
        // 480 becomes 480 x 640.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

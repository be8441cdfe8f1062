/*
 * A Glide transformation that scales a bitmap to cover the requested size while keeping its top
 * edge. Extra height is cropped from the bottom, and extra width equally from both sides. The
 * fixed id bytes feed the disk cache key. equals and hashCode treat every instance as equal, so
 * Glide can share cached results between instances.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class TopCropTransformation extends BitmapTransformation {

    public static final byte[] TOP_CROP_ID = "watch.kino.utility.TopCrop".getBytes(Key.CHARSET);

    @Override
    public final void updateDiskCacheKey(final MessageDigest messageDigest) {
        messageDigest.update(TOP_CROP_ID);
    }

    @Override
    public final Bitmap transform(final BitmapPool pool, final Bitmap bitmap, final int outWidth,
                            final int outHeight) {
        // A non-positive target size, such as Glide's SIZE_ORIGINAL, returns the bitmap unchanged.
        if (outWidth <= 0 || outHeight <= 0) {
            return bitmap;
        }

        if (bitmap.getWidth() == outWidth && bitmap.getHeight() == outHeight) {
            return bitmap;
        }

        // The larger ratio makes the scaled image cover both dimensions. For a 200x400 source into
        // 100x100, the ratios are 0.5 and 0.25, so the scale is 0.5 and gives 100x200; the bottom
        // 100 rows fall outside.
        final float scale = Math.max((float) outWidth / bitmap.getWidth(), (float) outHeight / bitmap.getHeight());
        final float scaledWidth = scale * bitmap.getWidth();
        // This centres horizontally. For 400x200 into 100x100, the scale is max(0.25, 0.5) = 0.5,
        // giving 200x100; the offset is (100 - 200) / 2 = -50, trimming 50 px from each side.
        final float scaledX = (outWidth - scaledWidth) * 0.5f;

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // No vertical translation is applied, which pins the image's top edge to the output's top.
        matrix.postTranslate(scaledX, 0);

        final Bitmap bmp = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        bmp.setHasAlpha(true);

        final Canvas canvas = new Canvas(bmp);
        // Bitmap filtering smooths the scaled pixels instead of nearest-neighbour sampling.
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, matrix, paint);

        return bmp;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TopCropTransformation;
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with equals, which treats all instances as equal.
        return -5110189;
    }
}

/*
 * Turns a Glide bitmap into a blurred, quarter-sized copy. The source is drawn scaled down onto a
 * pooled ARGB_8888 bitmap, then a stack blur runs in two passes: a horizontal pass into separate
 * r, g and b arrays and a vertical pass back into the pixel array. Each pass slides a triangular
 * weighted window along a line and adjusts running sums as pixels enter and leave instead of
 * re-summing the window. The cache key and equality depend only on the constant ID and the fixed
 * factor, so all instances share one cache entry.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Downsamples the bitmap by a factor of four and applies a stack blur with radius 25.
 */
public final class BlurTransformation extends BitmapTransformation {

    private static final String ID = "watch.kino.utility.BlurTransformation";
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    /**
     * Evaluates to 4; the max keeps the factor at least 1, so the divisions below never divide by
     * zero.
     */
    public final int downsampleFactor = Math.max(1, 4);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int scaledWidth = width / this.downsampleFactor;
        int scaledHeight = height / this.downsampleFactor;
        int radius = 25;
        // Integer division can reach zero for tiny sources, so each side is clamped to 1: a
        // 400x300 source gives 100x75 and a 3x3 source gives 1x1.
        Bitmap bitmap = pool.get(Math.max(1, scaledWidth), Math.max(1, scaledHeight), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        float scale = 1.0F / (float) this.downsampleFactor;
        // Scaling the canvas by 0.25 makes the full-size drawBitmap below land inside the small
        // bitmap, and filtering smooths the reduction.
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0.0F, 0.0F, paint);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // With radius 25 the triangular weights 1..26..1 sum to 26 squared, 676; dv turns any
        // weighted sum of 8-bit values, at most 255 times 676, into its average by table lookup.
        int divsum = div + 1 >> 1;
        divsum *= divsum;
        int[] dv = new int[256 * divsum];

        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = i / divsum;
        }

        // Ring buffer of the 51 window entries, each holding r, g and b; stackpointer marks the
        // centre entry.
        int[][] stack = new int[div][3];
        int stackpointer;
        int yi = 0;
        int yw = 0;

        int x;
        int p;
        int rbs;
        int i;
        for (int y = 0; y < h; ++y) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;

            // Primes the window for a row: positions left of the row repeat the first pixel and
            // positions right of it repeat the last. Entries at or left of centre go to the
            // outgoing sums, those right of centre to the incoming sums.
            for (i = -radius; i <= radius; ++i) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] blurit = stack[i + radius];
                // Pulls the red, green and blue bytes out of the packed pixel; alpha is dropped
                // here and kept from pix in the vertical pass.
                blurit[0] = (p & 16711680) >> 16;
                blurit[1] = (p & '\uff00') >> 8;
                blurit[2] = p & 255;
                rbs = radius + 1 - Math.abs(i);
                rsum += blurit[0] * rbs;
                gsum += blurit[1] * rbs;
                bsum += blurit[2] * rbs;
                if (i > 0) {
                    rinsum += blurit[0];
                    ginsum += blurit[1];
                    binsum += blurit[2];
                } else {
                    routsum += blurit[0];
                    goutsum += blurit[1];
                    boutsum += blurit[2];
                }
            }

            stackpointer = radius;

            for (x = 0; x < w; ++x) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Moving one pixel on lowers every trailing weight by one, so the outgoing sum is
                // subtracted, then the entry leaving the window is removed from that sum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int sj = stackpointer - radius + div;
                int[] stackpart = stack[sj % div];
                routsum -= stackpart[0];
                goutsum -= stackpart[1];
                boutsum -= stackpart[2];
                // Clamped index of the pixel entering at the leading edge, cached on the first row
                // because it depends only on x.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }

                p = pix[yw + vmin[x]];
                stackpart[0] = (p & 16711680) >> 16;
                stackpart[1] = (p & '\uff00') >> 8;
                stackpart[2] = p & 255;
                rinsum += stackpart[0];
                ginsum += stackpart[1];
                binsum += stackpart[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The new centre entry moves from the incoming side to the outgoing side, which
                // keeps both sums consistent for the next step.
                stackpointer = (stackpointer + 1) % div;
                int[] stackpartx = stack[stackpointer % div];
                routsum += stackpartx[0];
                goutsum += stackpartx[1];
                boutsum += stackpartx[2];
                rinsum -= stackpartx[0];
                ginsum -= stackpartx[1];
                binsum -= stackpartx[2];
                ++yi;
            }

            yw += w;
        }

        for (x = 0; x < w; ++x) {
            int yp = -radius * w;

            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;

            for (i = -radius; i <= radius; ++i) {
                yi = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                rbs = radius + 1 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // Top rows are clamped by max(0, yp); for bitmaps short enough that i reaches hm,
                // yp stops at the last row, so the window repeats the bottom pixel.
                if (i < hm) {
                    yp += w;
                }
            }

            stackpointer = radius;
            yi = x;

            for (int y = 0; y < h; yi += w) {
                int pixel = pix[yi];
                // keep the alpha channel, replace the color channels with the blurred values
                pix[yi] = pixel & -16777216 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int sj = stackpointer - radius + div;
                int[] stackpart = stack[sj % div];
                routsum -= stackpart[0];
                goutsum -= stackpart[1];
                boutsum -= stackpart[2];
                if (x == 0) {
                    // Offset of the row entering below, computed during the first column and
                    // reused by every later column.
                    vmin[y] = Math.min(y + radius + 1, hm) * w;
                }

                p = x + vmin[y];
                stackpart[0] = r[p];
                stackpart[1] = g[p];
                stackpart[2] = b[p];
                rinsum += stackpart[0];
                ginsum += stackpart[1];
                binsum += stackpart[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                int[] stackpartx = stack[stackpointer % div];
                routsum += stackpartx[0];
                goutsum += stackpartx[1];
                boutsum += stackpartx[2];
                rinsum -= stackpartx[0];
                ginsum -= stackpartx[1];
                binsum -= stackpartx[2];
                ++y;
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Only downsampleFactor is compared, and it is always 4, so any two instances are equal,
        // which matches hashCode.
        if (!(o instanceof BlurTransformation)) {
            return false;
        } else {
            BlurTransformation other = (BlurTransformation) o;
            return this.downsampleFactor == other.downsampleFactor;
        }
    }

    @Override
    public int hashCode() {
        return this.downsampleFactor * 10 + 1808366442;
    }
}

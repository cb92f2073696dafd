package com.telrelia.fishing.view;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with repeated box blurs (a running sum over each row, then each column), which
 * comes close to a Gaussian blur of the given radius.
 */
public class FastBlur {

    private static final int PASSES = 3;

    /**
     * Returns the blurred bitmap: the given one itself when canReuseInBitmap is true (it must then
     * be mutable), otherwise a blurred copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Three box passes of about half the radius spread the colour over roughly the radius.
        int boxRadius = Math.max(1, radius / 2);
        for (int pass = 0; pass < PASSES; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, temp, y * w, 1, w, boxRadius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(temp, pixels, x, w, h, boxRadius);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of the length pixels at in[offset + i * step] with its radius neighbours on
     * either side (edge pixels repeat past the ends) and writes the result to the same place in out.
     */
    private static void blurLine(int[] in, int[] out, int offset, int step, int length, int radius) {
        int div = radius * 2 + 1;
        int sumA = 0;
        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[offset + clamp(i, length) * step];
            sumA += p >>> 24;
            sumR += (p >> 16) & 0xff;
            sumG += (p >> 8) & 0xff;
            sumB += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            out[offset + i * step] = ((sumA / div) << 24) | ((sumR / div) << 16)
                    | ((sumG / div) << 8) | (sumB / div);
            int leaving = in[offset + clamp(i - radius, length) * step];
            int entering = in[offset + clamp(i + radius + 1, length) * step];
            sumA += (entering >>> 24) - (leaving >>> 24);
            sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            sumB += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}

package com.luciad.internal.texture;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Counters "edge bleeding": due to color interpolation and mip mapping effects,
 * transparent backgrounds can influence foreground colors.
 * This class expands colors along their edges into the transparent space by averaging neighbouring pixels.
 */
public final class AtlasDilator {
    /**
     * Each pass grows the filled area by at most one pixel, so pixels more than ten steps from any
     * coloured pixel stay empty.
     */
    private static final int DILATION_PASSES = 10;

    private AtlasDilator() {
        // hidden constructor
    }

    /**
     * @param atlas   The texture atlas.
     * @param stencil A mask of the same size; pixels where it has a non-zero alpha keep the atlas color,
     *                the others are filled from their neighbours.
     * @return A new image holding the dilated atlas.
     */
    public static BufferedImage dilate(BufferedImage atlas, BufferedImage stencil) {
        if (stencil.getWidth() != atlas.getWidth() || stencil.getHeight() != atlas.getHeight()) {
            throw new IllegalStateException("Stencil and texture atlas should have same size.");
        }
        // A non-ARGB atlas is redrawn into an ARGB copy; the caller's image is only read.
        if (atlas.getType() != BufferedImage.TYPE_INT_ARGB) {
            BufferedImage convert = new BufferedImage(atlas.getWidth(), atlas.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = convert.createGraphics();
            ImageMath.applyQualityHints(g);
            g.drawImage(atlas, 0, 0, null);
            g.dispose();
            atlas = convert;
        }
        final int w = atlas.getWidth();
        final int h = atlas.getHeight();
        BufferedImage dilated = new BufferedImage(atlas.getWidth(), atlas.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int[] original = new int[w * h];
        int[] stencilData = new int[w * h];
        atlas.getRGB(0, 0, w, h, original, 0, w);
        stencil.getRGB(0, 0, w, h, stencilData, 0, w);

        // Each pass reads the previous result. Every pixel outside the stencil is recomputed on
        // each pass, not only the empty ones. The loop stops early once no pixel lacks a coloured
        // neighbour.
        for (int i = 0; i < DILATION_PASSES; i++) {
            int[] result = new int[w * h];
            final int remaining = dilatePass(original, stencilData, result, w, h);
            original = result;
            if (remaining == 0) {
                break;
            }
        }
        dilated.setRGB(0, 0, w, h, original, 0, w);
        return dilated;
    }

    /**
     * @return The number of pixels outside the stencil that had no opaque neighbour.
     */
    private static int dilatePass(int[] original, int[] stencilData, int[] result, int w, int h) {

        int failedPixels = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int pixelIndex = y * w + x;
                int color = original[pixelIndex];
                // The stencil is tested on its alpha byte only.
                int stencilAlpha = (stencilData[pixelIndex] >> 24 & 0xff);
                if (stencilAlpha > 0) {
                    result[pixelIndex] = color;
                    continue;
                }
                float apacc = 0;
                float rpacc = 0;
                float gpacc = 0;
                float bpacc = 0;
                int pcount = 0;
                // Uses the 3x3 neighbourhood without the centre, clipped at the borders, so up to
                // 8 neighbours.
                for (int yCurse = y - 1; yCurse < y + 2; yCurse++) {
                    for (int xCurse = x - 1; xCurse < x + 2; xCurse++) {
                        if (yCurse <= -1 || yCurse >= h) {
                            continue;
                        }
                        if (xCurse <= -1 || xCurse >= w) {
                            continue;
                        }
                        if (xCurse == x && yCurse == y) {
                            continue;
                        }

                        int mPixel = original[yCurse * w + xCurse];
                        int ma = (mPixel >> 24 & 0xff);
                        // Only neighbours with non-zero alpha count, and their channels are
                        // averaged with equal weight.
                        if (ma > 0) {
                            pcount++;
                            apacc = apacc + ma;
                            rpacc = rpacc + (mPixel >> 16 & 0xff);
                            gpacc = gpacc + (mPixel >> 8 & 0xff);
                            bpacc = bpacc+ (mPixel & 0xff);
                        }
                    }
                }
                int newPixel;
                if(pcount>0) {
                    rpacc/=pcount;
                    gpacc/=pcount;
                    bpacc/=pcount;
                    apacc/=pcount;
                } else {
                    failedPixels++;
                }
                // Adding 0.5 rounds to the nearest value, e.g. an average of 127.5 becomes 128.
                newPixel = ((int) (apacc + 0.5) << 24) | ((int) (rpacc + 0.5) << 16) |
                        ((int) (gpacc + 0.5) << 8) | ((int) (bpacc + 0.5));
                result[pixelIndex] = newPixel;
            }
        }
        return failedPixels;
    }

}

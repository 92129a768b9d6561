/*
 * Edits a 32-by-32 one-bit stipple mask held in an image. Bits come in as 128 bytes through
 * setBits or a copied StipplePattern, AWT drawing calls then paint on top, and toStipplePattern
 * packs the pixels back into a new 128-byte array. fillImage and toStipplePattern share the same
 * byte-to-pixel mapping, so loading bits and reading them back reproduces the same bytes. Every
 * mutator returns this for chaining.
 */
package com.luciad.view.lightspeed.style;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class StipplePatternBuilder {

    // 32x32 one-bit image holding the pattern (type 12 is a binary byte image).
    private final BufferedImage image = new BufferedImage(32, 32, 12);

    StipplePatternBuilder() {
    }

    /**
     * Seeds the image from an existing pattern's bytes, so the same null and length checks apply.
     */
    StipplePatternBuilder(StipplePattern stipplePattern) {
        setBits(stipplePattern.bits);
    }

    /**
     * Rejects null and any length other than 128, because 32 rows of 32 pixels need exactly four
     * bytes per row; on success every pixel is overwritten.
     */
    public StipplePatternBuilder setBits(byte[] bits) {
        if (bits == null) {
            throw new IllegalArgumentException("Please provide a non-null byte array of length 128");
        }
        if (bits.length != 128) {
            throw new IllegalArgumentException("Please provide a non-null byte array of length 128: " + bits.length);
        }
        fillImage(bits);
        return this;
    }

    private void fillImage(byte[] bits) {
        WritableRaster raster = this.image.getRaster();
        // Byte i, bit k (k=0 is the most significant bit) maps to pixel n=i*8+k at x=n%32,
        // y=31-n/32, so bytes run left to right along each row, starting from the bottom row.
        // Example: i=5, k=2 gives n=42, x=10, y=30.
        for (int i = 0; i < bits.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                if ((bits[i] & (1 << (7 - bit))) == 0) {
                    raster.setSample(((i * 8) + bit) % 32, 31 - (((i * 8) + bit) / 32), 0, 0);
                } else {
                    raster.setSample(((i * 8) + bit) % 32, 31 - (((i * 8) + bit) / 32), 0, 1);
                }
            }
        }
    }

    /**
     * Each drawing method takes a new Graphics for the single call and disposes it in finally, so
     * no graphics state carries over between calls; coordinates are in image space with y growing
     * downward, opposite to the bottom-up byte order.
     */
    public StipplePatternBuilder drawLine(int x1, int y1, int x2, int y2) {
        Graphics graphics = this.image.getGraphics();
        try {
            graphics.drawLine(x1, y1, x2, y2);
            return this;
        } finally {
            graphics.dispose();
        }
    }

    public StipplePatternBuilder drawOval(int x, int y, int width, int height) {
        Graphics graphics = this.image.getGraphics();
        try {
            graphics.drawOval(x, y, width, height);
            return this;
        } finally {
            graphics.dispose();
        }
    }

    public StipplePatternBuilder fillOval(int x, int y, int width, int height) {
        Graphics graphics = this.image.getGraphics();
        try {
            graphics.fillOval(x, y, width, height);
            return this;
        } finally {
            graphics.dispose();
        }
    }

    public StipplePatternBuilder drawRect(int x, int y, int width, int height) {
        Graphics graphics = this.image.getGraphics();
        try {
            graphics.drawRect(x, y, width, height);
            return this;
        } finally {
            graphics.dispose();
        }
    }

    public StipplePatternBuilder fillRect(int x, int y, int width, int height) {
        Graphics graphics = this.image.getGraphics();
        try {
            graphics.fillRect(x, y, width, height);
            return this;
        } finally {
            graphics.dispose();
        }
    }

    public StipplePatternBuilder drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        Graphics graphics = this.image.getGraphics();
        try {
            graphics.drawPolygon(xPoints, yPoints, nPoints);
            return this;
        } finally {
            graphics.dispose();
        }
    }

    public StipplePatternBuilder fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        Graphics graphics = this.image.getGraphics();
        try {
            graphics.fillPolygon(xPoints, yPoints, nPoints);
            return this;
        } finally {
            graphics.dispose();
        }
    }

    public StipplePattern toStipplePattern() {
        byte[] bits = new byte[128];
        WritableRaster raster = this.image.getRaster();
        // Walks the same index mapping as fillImage, setting a bit for each pixel whose sample is
        // nonzero.
        for (int i = 0; i < 128; i++) {
            byte b = 0;
            for (int bit = 0; bit < 8; bit++) {
                if (raster.getSample(((i * 8) + bit) % 32, 31 - (((i * 8) + bit) / 32), 0) != 0) {
                    b = (byte) (b | (1 << (7 - bit)));
                }
            }
            if (i == 66) {
                bits[i] = b;
            }
            bits[i] = b;
        }
        return new StipplePattern(bits);
    }
}

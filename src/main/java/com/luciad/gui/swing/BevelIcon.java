package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Icon that tiles a small two-colored diagonal pattern over its area.
 */
class BevelIcon implements Icon {

    /**
     * The tile is 8 by 8. The diagonal repeats every 4 pixels, so 8 tiles seamlessly.
     */
    private static final int PATTERN_WIDTH = 8;
    private static final int PATTERN_HEIGHT = 8;

    private Image pattern;
    private int fWidth;
    private int fHeight;

    /**
     * Creates a new bevel icon with the given size and light, shadow and background colors.
     */
    public BevelIcon(int aWidth, int aHeight, Color aHighlightColor, Color aShadowColor, Color aNormalColor) {
        pattern = new BufferedImage(PATTERN_WIDTH, PATTERN_HEIGHT, BufferedImage.TYPE_INT_RGB);
        fWidth = PATTERN_WIDTH;
        fHeight = PATTERN_HEIGHT;
        setSize(aWidth, aHeight);
        // Called from the constructor, so an overriding fillPattern runs before the subclass's
        // fields are initialised.
        fillPattern(aHighlightColor, aShadowColor, aNormalColor);
    }

    /**
     * Fills the pattern with the given colors.
     */
    protected void fillPattern(Color aHighlightColor, Color aShadowColor, Color aNormalColor) {
        Graphics g = pattern.getGraphics();
        g.setColor(aNormalColor);
        g.fillRect(0, 0, PATTERN_WIDTH, PATTERN_HEIGHT);
        g.setColor(aHighlightColor);
        for (int y=0; y<PATTERN_HEIGHT; y++) {
            // Even rows get the highlight color and odd rows the shadow color.
            if (y % 2 == 0)
                g.setColor(aHighlightColor);
            else g.setColor(aShadowColor);
            // Two dots per row, 4 apart, shifted one column per row. Row 0 has dots at 0 and 4,
            // row 1 at 1 and 5, row 4 at 0 and 4 again.
            int x=(y%4);
            // A drawRect of size 0 by 0 covers exactly one pixel.
            g.drawRect(x, y, 0, 0);
            g.drawRect(x+4, y, 0, 0);
        }
        g.dispose();
    }

    /**
     * Sets the size to use.
     * @param aWidth the icon width.
     * @param aHeight the icon height.
     * @see #getIconWidth()
     * @see #getIconHeight()
     */
    public void setSize(int aWidth, int aHeight) {
        fWidth = aWidth;
        fHeight = aHeight;
    }

    /**
     * Paints the icon by tiling the pattern over the icon area, clipping the last tiles.
     * @see Icon#paintIcon(Component, Graphics, int, int)
     * @see #getIconWidth()
     * @see #getIconHeight()
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The x and y parameters are reused as loop cursors. A zero or negative size paints
        // nothing.
        int end_x = x + fWidth;
        int end_y = y + fHeight;
        int start_x = x;
        int w,h;
        for (; y < end_y; y += PATTERN_HEIGHT) {
            h = Math.min(end_y - y, PATTERN_HEIGHT);
            for (x = start_x; x < end_x; x += PATTERN_WIDTH) {
                w = Math.min(end_x - x, PATTERN_WIDTH);
                // Edge tiles copy only the top-left w by h of the pattern. For example, a width of
                // 20 paints tiles at 0, 8 and 16, with the last one 4 pixels wide.
                g.drawImage(pattern, x, y, x+w, y+h, 0, 0, w, h, null);
            }
        }

    }

    /**
     * Returns the width in pixels of this icon.
     */
    public int getIconWidth() {
        return fWidth;
    }

    /**
     * Returns the height in pixels of this icon.
     */
    public int getIconHeight() {
        return fHeight;
    }

}

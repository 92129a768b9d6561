package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.TexturePaint;

/**
 * A CGM element is a drawing instruction used in a CGM. Attributes like the
 * line width and colors are copies of the settings at the time the element
 * was created.
 */
abstract class Glyph {

    /** CGM units to shift these coordinates. */
    double offsetX = 0;
    double offsetY = 0;

    /** The width and height of the graphical glyph. */
    double boundsWidth = 0;
    double boundsHeight = 0;

    /** Colour control elements. */
    Color lineColor = null;
    Color fillColor = null;

    /** Magnification above normal font size. */
    double charScale = 0;

    /** Integer attributes. */
    int widthClass = 0;
    int lineWidthIndex = 0;

    /** Interpret int style as hollow, hatch, pattern, or solid */
    int fillStyle = 0;

    /** Visibility */
    boolean hidden = false;

    /** Initialized but still empty elements. */
    boolean dirty = false;

    /** Java property. */
    Graphics graphics;
    TexturePaint texture = null;

    /** Render CGM glyph into a graphics context at a particular location and
     * size.
     * @throws AbstractMethodError Subclass does not implement
     */
    abstract void render(Graphics g, double x, double y, double size, boolean hit, Color color) throws AbstractMethodError;

    /** Render a skeleton of the CGM glyph in a graphics context.
     * @throws AbstractMethodError Subclass does not implement
     */
    abstract void drawOutline(Graphics g, double x, double y, double size) throws AbstractMethodError;

    /** Detect if a point intersects the graphical glyph; never by default. */
    boolean hitTest(double x, double y) {
        // Subclasses that support picking override this.
        return false;
    }

    /** Add to the translation of this glyph. */
    void translate(double x, double y) {
        // Offsets accumulate across calls rather than being replaced.
        offsetX += x;
        offsetY += y;
    }

    /** Mark the object as no longer empty. */
    void markDirty() {
        dirty = true;
    }

    /** Derive the width class from the character scale. */
    void updateWidthClass() {
        // The scale is rounded to the nearest percent; for example, 0.12 gives 12, which is width
        // class 4.
        widthClass = widthClassOf((int) (charScale * 100 + 0.5));
    }

    /** Utility method : map a percentage to a width class from 1 to 8. */
    static int widthClassOf(int i) {
        // Classes are bands of 3 percent: up to 4 gives 1, 5 to 7 gives 2, and so on, with 23 or
        // more giving 8. Negative values give 1.
        if (i <= 4) {
            return 1;
        }
        if (i <= 7) {
            return 2;
        }
        if (i <= 10) {
            return 3;
        }
        if (i <= 13) {
            return 4;
        }
        if (i <= 16) {
            return 5;
        }
        if (i <= 19) {
            return 6;
        }
        if (i <= 22) {
            return 7;
        }
        return 8;
    }

}

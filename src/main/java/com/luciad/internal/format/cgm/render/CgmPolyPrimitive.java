package com.luciad.internal.format.cgm.render;

import java.awt.Graphics;

/**
 * CGM polyprimitives are an array of vertices, together with a drawing
 * operator which connects those vertices.
 */
abstract class CgmPolyPrimitive extends Glyph {

    /** Hold points during processing. */
    double[] xs;
    double[] ys;

    /** Hold transformed points for Graphics operators. */
    int[] xInts;
    int[] yInts;

    /** Points in this primitive */
    int pointCount;

    /** Segments in this primitive */
    int segmentCount = 1;

    /** Partial coordinate pair is saved */
    double pendingX = 0;
    double pendingY = 0;

    /** Override to draw point sets like markers or text; does nothing by default. */
    void renderPoints(Graphics g, double x, double y) throws AbstractMethodError {
        // Will be overridden
    }

    /*------------------------------------------------------------------------
     * Drawing operations
     *------------------------------------------------------------------------
     */

    /** Shift x, y coordinates */
    @Override
    void translate(double dx, double dy) {
        // Update member
        offsetX += dx;
        // Both the offset and the stored points are shifted, so the points stay absolute.
        offsetY += dy;

        // Update points
        for (int r=0; r<pointCount; r++) {
            // Only the first pointCount entries are shifted; the arrays may be longer.
            xs[r] += dx;
            ys[r] += dy;
        }

        // Update pending
        pendingX = 0;
    }

}

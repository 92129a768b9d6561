package com.luciad.internal.format.cgm.render;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Color;
import java.awt.TexturePaint;

/**
 * Drawing state associated with the base spec CGM file format.
 */
abstract class CgmAttributes {

    /** Any named objects associated with the property. */
    String name = "";

    /** Maximum VDC X */
    protected double boundsWidth;

    /** Maximum VDC Y */
    protected double boundsHeight;

    /** Affine transform for x argument */
    protected double scaleX = 1;

    /** Affine transform for x argument */
    protected double offsetX = 0;

    /** Affine transform for y argument */
    protected double scaleY = -1;

    /** Affine transform for y argument */
    protected double offsetY = 0;

    /** Fraction of drawing height in CGM coordinates for anchoring an icon. */
    protected double anchorFraction = 0;

    /** CGM mode for line styles */
    int lineTypeIndex = 0;

    /** Index into marker styles for marker line types. */
    int markerTypeIndex = 0;

    /** CGM mode for edge styles */
    int edgeTypeIndex = 0;

    /** Current edge visibility */
    boolean edgeVisible = false;

    /** Current line width index */
    int lineWidthIndex = 1;

    /** Index into marker style for marker line widths. */
    int markerSizeIndex = 1;

    /** Current font size index */
    int fontSizeIndex = 3;

    /** Current line width */
    double lineWidth = 1;

    /** Character scale */
    double charScale = 1;

    /** Font spacing scaling factor */
    double charSpacing = 3;

    /** Index into font enumeration */
    int fontIndex = 0;

    /** Index into fill style table */
    int fillStyleIndex = 1;

    /** Current fill color */
    Color fillColor = java.awt.Color.white;

    /** Current text color */
    Color textColor = java.awt.Color.red;

    /** Current line color */
    Color lineColor = java.awt.Color.black;

    /** Current edge color */
    Color edgeColor = java.awt.Color.black;

    /** Current color behind opaque patterns */
    Color backgroundColor = null;

    /** Current color for hatched fills */
    Color hatchColor = java.awt.Color.blue;

    /** Current marker size */
    double markerScale = 0.015;

    /** Current edge width */
    double edgeWidth = 1;

    /** Current rotation angle for subsequent text */
    double textRotation = 0;

    /** Path */
    int textPathIndex = 0;

    /** Current text spacing */
    double textSpacingX = 0;
    double textSpacingY = 0;

    /** Current text alignment */
    int textAlignH = 1;
    int textAlignV = 0;

    /** Interior style */
    int interiorStyle = 0;

    /** Drawn by all pattern fills within this page */
    TexturePaint fillPaint = null;

    /** Computed */
    ILcd2DEditableBounds bounds = null;

    /** Ratio of model units to pixels */
    double pixelRatio = 1;

    /*------------------------------------------------------------------------
     * Methods overridden by rendering devices
     *------------------------------------------------------------------------
     */
    abstract int findIndex(int i, String m);

    abstract void drawPrimitive(double x0, double y0, double x1, double y1);

    /** Set parameters */
    final void setParams(double[] x) {
        // The array must hold at least 7 values in the order produced by computeBounds: width,
        // height, scaleX, scaleY, offsetX, offsetY, anchorFraction.
        boundsWidth  = x[0];
        boundsHeight = x[1];
        scaleX       = x[2];
        scaleY       = x[3];
        offsetX      = x[4];
        offsetY      = x[5];
        anchorFraction = x[6];
    }

    /** Sets the bounds and computes the parameters for {@link #setParams} from the extent. */
    protected double[] computeBounds(double xmin, double ymin, double xmax, double ymax) {
        // Set the bounds
        bounds = new TLcdXYBounds(xmin, ymin, xmax - xmin, ymax - ymin);
        // For example, the extent (0, 0) to (200, 100) gives 200, 100, 0.005, -0.005, 0, 0.5, 0.5.
        double[] x = new double[7];
        x[0] = xmax - xmin;
        x[1] = ymax - ymin;
        // Scale the largest side to unit size
        x[2] = 1/Math.max(x[0], x[1]);
        x[3] = -x[2];
        x[4] = -x[2]*xmin;
        // The negative y scale flips the axis, so ymax maps to 0. In the example, y = 0 maps to
        // 0.5.
        x[5] = -x[3]*ymax;
        // The anchor fraction equals offsetY, which is where y = 0 lands after mapping.
        x[6] = x[5];
        return x;
    }

}

package com.luciad.shape;

/**
 * An <code>Ellipse2D2</code> represents an ellipse as a sequence of points.
 */

public interface Ellipse2D2 extends EllipseShape, ILcdShape {
}

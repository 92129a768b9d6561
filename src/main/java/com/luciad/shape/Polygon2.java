package com.luciad.shape;

/**
 * A <code>Polygon2</code> represents a sequence of <code>Point2</code> values that delineate a bounded area.
 */

public interface Polygon2 extends EllipseShape, ILcdShape {
}

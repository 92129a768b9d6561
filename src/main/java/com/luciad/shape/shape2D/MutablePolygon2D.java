package com.luciad.shape.shape2D;

import com.luciad.shape.Ellipse2D2;

/**
 * Implementation for a list of Points (2D),
 */
 public interface MutablePolygon2D extends Ellipse2D2, ILcd2DEditableShape, MutablePointSequence2D{


}

package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;

/**
 * MutablePoint2D2 is a mutable 2D point.
 * 
 */

public interface MutablePoint2D2 extends ILcdPoint, ILcd2DEditableShape {

}

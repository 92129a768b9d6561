package com.luciad.shape.shape2D;

import com.luciad.shape.Point2;

/**
 * MutablePoint2D2 is a mutable 2D point.
 * 
 */

public interface MutablePoint2D2 extends Point2, Shape2D {

}

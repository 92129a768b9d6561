/*
 * Compares two points to an int result, given a bounds and three Boolean flags; every argument has
 * its own type parameter.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

@FunctionalInterface
public interface PointComparator<A extends ILcdPoint, B extends ILcdPoint, C extends ILcdBounds, D extends Boolean, E extends Boolean, F extends Boolean> {
  int compare(A a, B b, C c, D d, E e, F f);
}

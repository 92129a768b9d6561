package com.luciad.internal.geometry;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point2;

@FunctionalInterface
public interface PointComparator<A extends Point2, B extends Point2, C extends ILcdBounds, D extends Boolean, E extends Boolean, F extends Boolean> {
  int compare(A a, B b, C c, D d, E e, F f);
}

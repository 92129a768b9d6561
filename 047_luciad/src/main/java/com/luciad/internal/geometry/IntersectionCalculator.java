package com.luciad.internal.geometry;

import com.luciad.shape.Point2;

@FunctionalInterface
public interface IntersectionCalculator<A extends Point2, B extends Point2, C extends Point2, D extends Point2 > {
  Point2 calculateIntersectionPoint(A a, B b, C c, D d);
}

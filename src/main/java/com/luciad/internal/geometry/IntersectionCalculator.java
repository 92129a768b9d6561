/*
 * Computes one intersection point from four input points, each with its own point type, and
 * returns it as a plain ILcdPoint.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.ILcdPoint;

@FunctionalInterface
public interface IntersectionCalculator<A extends ILcdPoint, B extends ILcdPoint, C extends ILcdPoint, D extends ILcdPoint > {
  ILcdPoint calculateIntersectionPoint(A a, B b, C c, D d);
}

/*
 * Declares, without implementing, how subclasses turn raw x, y, z values into points, from one
 * coordinate triple or from two.
 */
package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;

/**
 * Creates points from coordinates.
 */
abstract class PointFactory {
  abstract void ensureCapacity(int aCapacity);

  abstract ILcdPoint createPoint(double aX, double aY, double aZ);

  abstract ILcdPoint createInterpolatedPoint(double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2);
}

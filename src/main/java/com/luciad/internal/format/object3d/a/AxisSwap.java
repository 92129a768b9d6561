/*
 * Rotates a 3D point in place by permuting and negating its coordinates and returns the same
 * instance, so callers must pass a point they own.
 */
package com.luciad.internal.format.object3d.a;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Static utility methods which allow to swap axes given an EditablePoint3D.
 */
public class AxisSwap {

  public static ILcd3DEditablePoint axisSwapXY(ILcd3DEditablePoint point) {
    double a = point.getX();
    double b = point.getY();
    double c = point.getZ();
    // For example, (1,2,3) becomes (2,1,-3).
    point.move3D(b, a, -c);
    return point;
  }

  public static ILcd3DEditablePoint axisSwapYZ(ILcd3DEditablePoint point) {
    double a = point.getX();
    double b = point.getY();
    double c = point.getZ();
    point.move3D(c, -b, a);
    return point;
  }

  public static ILcd3DEditablePoint axisSwapXZ(ILcd3DEditablePoint point) {
    double a = point.getX();
    double b = point.getY();
    double c = point.getZ();
    point.move3D(-a, c, b);
    return point;
  }

}

/*
 * Builds a model placement transform in place: the given matrix is first rotated about the Z axis
 * by minus the true-north angle, then translated by the x, y and height offset, and each step is
 * skipped when its values lie within 1e-10 of zero.
 */
package com.luciad.internal.bim.features;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class ConversionTransform {

  private static final double TWO_PI = 2 * Math.PI;
  private static final double TOLERANCE = 1e-10;

  /**
   * @return true if a transform was applied.
   */
  public static boolean transform(double x, double y, double height, double trueNorth, Matrix4d transform) {
    boolean didTransform = false;
    // Always rotate first
    if (!isAngleZero(trueNorth)) {
      Matrix4d rotation = new Matrix4d();
      rotation.rotZ(-trueNorth);
      // rotate around 0,0,0
      transform.mul(rotation, transform);
      didTransform = true;
    }

    boolean hasConversionOffset = Math.abs(x) >= TOLERANCE || Math.abs(y) >= TOLERANCE || Math.abs(height) >= TOLERANCE;

    if (hasConversionOffset) {
      Matrix4d translate = new Matrix4d();
      // Translate by the conversion offset
      translate.set(new Vector3d(x, y, height));
      transform.mul(translate, transform);
      didTransform = true;
    }

    return didTransform;
  }

  private static boolean isAngleZero(double angle) {
    if (Math.abs(angle) < TOLERANCE) {
      return true;
    }
    // Java's % keeps the sign, so 4π gives about 0 and a value just under 2π is caught by the
    // second test.
    double modTwoPi = angle % TWO_PI;
    return Math.abs(modTwoPi) < TOLERANCE || Math.abs(modTwoPi - TWO_PI) < TOLERANCE;
  }
}

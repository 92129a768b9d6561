/*
 * Rotates a 3D point about a single axis: each method builds a TLcdXYZRotation with one non-zero
 * angle in degrees and writes the result into the caller's point.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdXYZRotation;
import com.luciad.shape.shape3D.TLcdXYZPoint;

public class TLinXYZRotation {

  public static void rotateYAxisSFCT(TLcdXYZPoint aPoint, double aDegrees, TLcdXYZPoint aRotatedPointSFCT) {
    TLcdXYZRotation rotation = new TLcdXYZRotation(0, aDegrees, 0);
    rotation.rotateSFCT(aPoint, aRotatedPointSFCT);
  }

  public static void rotateZAxisSFCT(TLcdXYZPoint aPoint, double aDegrees, TLcdXYZPoint aRotatedPointSFCT) {
    TLcdXYZRotation rotation = new TLcdXYZRotation(0, 0, aDegrees);
    rotation.rotateSFCT(aPoint, aRotatedPointSFCT);
  }
}

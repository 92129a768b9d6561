package com.luciad.internal.view.path;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * PointSampler provides points along a geometry, used to subdivide it.
 */
interface PointSampler {
  /**
   * Compute a point at the location defined by the parameter.
   * The parameter ranges from 0 to 1.
   *
   * @param aT       the parameter defining the location on the geometry.
   * @param aPoint2D the point to set the model coordinates on.
   */
  void computePoint(double aT, ILcd3DEditablePoint aPoint2D);

  /**
   * Minimum subdivision depth for strokeSamples. Values above 7 are rejected there, and negative
   * values act like 0.
   */
  public int getDepth();

}

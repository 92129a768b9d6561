package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * An ellipsoid that can rotate points to and from another ellipsoid.
 */
public interface ILinRotatedEllipsoid
  extends ILcdEllipsoid {

  /**
   * Rotates a point to another ellipsoid.
   *
   * @param aPoint a point to be rotated. This point is changed according to the rotation.
   */
  void rotate(ILcd3DEditablePoint aPoint);

  /**
   * Rotates back a point to another ellipsoid.
   *
   * @param aPoint a point to be rotated back. This point is changed according to the rotation.
   */
  void rotateBack(ILcd3DEditablePoint aPoint);

}

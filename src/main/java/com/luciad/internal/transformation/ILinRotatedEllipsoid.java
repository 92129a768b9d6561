package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * A rotated ellipsoid: geodetic positions can be converted back to their original
 * position using the rotateBack method.
 */
public interface ILinRotatedEllipsoid extends ILcdEllipsoid {

  /**
   * Changes the given point in place, mapping it to its rotated position.
   */
  void rotate(ILcd3DEditablePoint aPoint);

  /**
   * Changes the given point in place, mapping it back to its unrotated position.
   */
  void rotateBack(ILcd3DEditablePoint aPoint3D);
}

package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * An {@link Ellipsoid} that also offers an in-place forward and inverse operation on a point.
 */
public interface InvertibleTransformation extends Ellipsoid {
  /**
   * Apply the <b>inverse</b> method.
   *
   * @param pInOut the point to read and update
   */
  void applyInverse3D(ILcd3DEditablePoint pInOut);

  /**
   * Apply the <b>forward</b> method.
   *
   * @param pInOut the point to read and update
   */
  void applyForward3D(ILcd3DEditablePoint pInOut);
}

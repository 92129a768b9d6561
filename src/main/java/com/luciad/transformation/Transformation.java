package com.luciad.transformation;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TransformationException;

/**
 * Transforms points of a mesh or tile into the coordinate space that an encoder writes, for
 * example from a tile's model reference into geocentric coordinates.
 */
public interface Transformation {

  /**
   * Transforms the source point and stores the result in the target point, which may be the
   * source point itself.
   */
  void transform(ILcdPoint aSource, ILcd3DEditablePoint aTargetSFCT) throws TransformationException;
}

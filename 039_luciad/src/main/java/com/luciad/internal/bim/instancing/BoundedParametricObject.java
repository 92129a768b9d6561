package com.luciad.internal.bim.instancing;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

/**
 * getBounds yields the anchor point, which places the object, while getShapeBounds yields its
 * extent.
 */
public interface BoundedParametricObject extends MatchableObject, ILcdBounded {
  /**
   * Gets the bounds of the shape.
   *
   * @return The bounds of the object.
   */
  ILcdBounds getShapeBounds();

  /**
   * Get the anchorpoint of the object.
   *
   * @return The anchorpoint shape of the object.
   */
  @Override
  ILcdBounds getBounds();

}

package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Interface that converts points forward and backward using a given mapping.
 */
interface PointMapper {

  /**
   * Maps a point into the forward direction.
   *
   * @param aSourcePoint     the source point.
   * @param aTargetPointSFCT the target point.
   *
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          if the source point is out of bounds
   */
  void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Maps a point into the backward direction.
   *
   * @param aTargetPoint     the target point
   * @param aSourcePointSFCT the source point.
   *
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          if the target point is out of bounds.
   */
  void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException;
}

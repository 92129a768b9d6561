package com.luciad.internal.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Maps 2D points from a source plane to a target plane, writing the result into the SFCT argument.
 * Points without an image raise TLcdOutOfBoundsException.
 */
public interface PointMapping {

  /**
   * Maps the given sourcePoint to the given destination point
   * @param aSourcePoint ILcdPoint
   * @param aTargetPointSFCT ILcd2DEditablePoint
   */
  void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Maps the given point into the sourcePoint
   * @param aTargetPoint ILcdPoint
   * @param aSourcePointSFCT ILcd2DEditablePoint
   */
  void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException;

}

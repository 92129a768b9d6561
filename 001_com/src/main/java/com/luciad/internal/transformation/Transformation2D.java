/*
 * Declares a two-way transformation whose forward direction fills 2D points and bounds and whose
 * backward direction fills 3D ones; createTransformation2D returns it.
 */
package com.luciad.internal.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Interface for a transformation in two directions between source and destination and with conversion of bounds.
 */
public interface Transformation2D extends ILcdCloneable
{
  /**
   * Writes only a 2D result into the given point.
   */
  void sourcePoint2destinationSFCT2( ILcdPoint aSourcePoint,
                                     ILcd2DEditablePoint aDestinationPointSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Fills a 3D point, so heights can come back on the reverse path.
   */
  void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException;

  void sourceBounds2destinationSFCT2( ILcdBounds aSourceBounds,
                                      ILcd2DEditableBounds aDestinationBoundsSFCT ) throws TLcdNoBoundsException;

  void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT ) throws TLcdNoBoundsException;

  /**
   * The identity implementation always answers true.
   */
  boolean isExact();
}

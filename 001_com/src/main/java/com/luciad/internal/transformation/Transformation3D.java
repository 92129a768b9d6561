/*
 * Declares the two-way transformation in which both directions fill 3D editable points and bounds;
 * createTransformation3D returns it, and InverseTransformation3D implements it by swapping another
 * instance's two directions.
 */
package com.luciad.internal.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Interface for a transformation in two directions between source and destination and with conversion of bounds.
 */
public interface Transformation3D extends ILcdCloneable
{
  /**
   * In the implementations shown, the result overwrites the given 3D point.
   */
  void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT ) throws TLcdOutOfBoundsException;

  void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException;

  void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT ) throws TLcdNoBoundsException;

  void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT ) throws TLcdNoBoundsException;

  /**
   * InverseTransformation3D passes its delegate's answer through unchanged.
   */
  boolean isExact();
}

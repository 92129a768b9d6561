package com.luciad.internal.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * This interface defines the contract of objects that carry out 3D transformation of points and or bounds in a given 3D reference frame to their
 * homologues in another 3D reference frame.
 */
public interface Transformation3D extends ILcdCloneable {

  /**
   * Transforms the given source point from the source reference frame to its homologue in destination reference frame and sets the location of
   * destination point.
   *
   * @param aSourcePoint      the point, the location of which is to be transformed.
   * @param aDestinationPoint the destination point, the location of which is to be set to the result of the transformation.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          if result of transformation is outside the bounds of the destination reference frame.
   */
  void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                   ILcd3DEditablePoint aDestinationPoint) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given destination point from the destination reference frame to its homologue in source reference frame and sets the location of
   * source point.
   *
   * @param aDestinationPoint the point, the location of which is to be transformed.
   * @param aSourcePoint      the source point, the location of which is to be set to the result of the transformation.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          if result of transformation is outside the bounds of the source reference frame.
   */
  void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                   ILcd3DEditablePoint aSourcePoint) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given source bounds from the source reference frame to its homologue in destination reference frame and sets the location of
   * destination bounds.
   *
   * @param aSourceBounds      the bounds, the location of which is to be transformed.
   * @param aDestinationBounds the destination bounds, the location of which is to be set to the result of the transformation.
   * @throws com.luciad.util.TLcdNoBoundsException
   *          if the given source bounds are undefined.
   */
  void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds,
                                    ILcd3DEditableBounds aDestinationBounds) throws TLcdNoBoundsException;

  /**
   * Transforms the given destination bounds from the destination reference frame to its homologue in source reference frame and sets the location of
   * source bounds.
   *
   * @param aDestinationBounds the bounds, the location of which is to be transformed.
   * @param aSourceBounds      the source bounds, the location of which is to be set to the result of the transformation.
   * @throws com.luciad.util.TLcdNoBoundsException
   *          if the given destination bounds are undefined.
   */
  void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                    ILcd3DEditableBounds aSourceBounds) throws TLcdNoBoundsException;

  /**
   * Tells whether this transformation leaves every point and bounds unchanged. A transformation that
   * does not know this about itself answers <code>false</code>; the identity transformation that
   * TLinTransformationUtil creates for equivalent references answers <code>true</code>.
   *
   * @return <code>true</code> if this is an identity transformation
   */
  default boolean isIdentity() {
    return false;
  }
}

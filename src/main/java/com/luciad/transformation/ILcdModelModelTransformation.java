package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * A transformation that handles ILcdModel to ILcdModel transformations.
 */
public interface ILcdModelModelTransformation {

  /**
   * Sets the source model reference.
   *
   * @param aSourceReference
   */
  void setSourceReference( ILcdModelReference aSourceReference );

  /**
   * Sets the destination model reference.
   *
   * @param aDestinationReference
   */
  void setDestinationReference( ILcdModelReference aDestinationReference );

  /**
   * Calculates the destination point to source point associated with this transformation
   * and stores the resulting point in the result parameter.
   *
   * @param aDestinationPoint     the point expressed by the destination model reference.
   * @param aSourceSFCT           the object in which to store the result (should not be null).
   *
   * @throws TLcdOutOfBoundsException for illegal arguments.
   *
   */
  void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourceSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Calculates the source point to destination point associated with this transformation
   * and stores the resulting point in the result parameter.
   *
   * @param aSourcePoint       the point expressed by the source model reference.
   * @param aDestinationSFCT   the object in which to store the result (should not be null).
   *
   * @throws TLcdOutOfBoundsException for illegal arguments.
   *
   */
  void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Calculates the source bounds to destination bounds transformation associated
   * with this transformation and stores the resulting bounds in the result parameter.
   *
   * @param aSourceBounds         the source bounds to convert, can not be null
   * @param aDestinationSFCT     the transformed bounds.
   *
   * @throws TLcdNoBoundsException for illegal arguments.
   */
  void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationSFCT ) throws TLcdNoBoundsException;

}

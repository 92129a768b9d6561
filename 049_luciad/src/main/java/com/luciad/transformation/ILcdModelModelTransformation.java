package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * This interface defines methods to transform points and bounds from a source to a destination space,
 * i.e. from a source model (reference) to a destination model (reference).
 */
public interface ILcdModelModelTransformation {

  /**
   * Sets the source reference in which the <code>sourcePoint</code> inputs of
   * <code>sourcePoint2destinationSFCT</code> and the <code>sourcePointSFCT</code> outputs of <code>destinationPoint2sourceSFCT</code> are expressed.
   *
   * @param aSourceReference the source reference in which the <code>sourcePoint</code> inputs of
   * <code>sourcePoint2destinationSFCT</code> and the <code>sourcePointSFCT</code> outputs of <code>destinationPoint2sourceSFCT</code> are expressed
   */
  public void setSourceReference(ILcdModelReference aSourceReference);

  /**
   * Sets the destination reference in which the <code>destinationPoint</code> inputs of
   * <code>destinationPoint2sourceSFCT</code> and the <code>destinationPointSFCT</code> outputs of <code>sourcePoint2destinationSFCT</code> are expressed.
   *
   * @param aDestinationReference the destination reference in which the <code>destinationPoint</code> inputs of
   * <code>destinationPoint2sourceSFCT</code> and the <code>destinationPointSFCT</code> outputs of <code>sourcePoint2destinationSFCT</code> are expressed
   */
  public void setDestinationReference(ILcdModelReference aDestinationReference);

  /**
   * Transforms a point from the destination space (destination model) into the source space (source model).
   *
   * @param aDestinationPoint the destination point provided in the destination reference
   * @param aSourcePointSFCT the corresponding source point expressed in the source reference
   * @throws TLcdOutOfBoundsException when the provided point lies outside of the transformation's domain
   */
  public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Transforms a point from the source space (source model) into the destination space (destination model).
   *
   * @param aSourcePoint the source point provided in the source reference
   * @param aDestinationPointSFCT the corresponding destination point expressed in the destination reference
   * @throws TLcdOutOfBoundsException when the provided point lies outside of the transformation's domain
   */
  public void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT ) throws TLcdOutOfBoundsException;

  /**
   * Transforms a bounding box from the source space (source model) into the destination space (destination model).
   *
   * @param aSourceBounds the source bounding box provided in the source reference
   * @param aDestinationBoundsSFCT the corresponding destination bounding box expressed in the destination reference
   * @throws TLcdNoBoundsException when the resulting bounds would not be representable by an ILcdBounds implementation.
   */
  public void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT ) throws TLcdNoBoundsException;

  /**
   * Transforms a bounding box from the destination space (destination model) into the source space (source model).
   *
   * @param aDestinationBounds the destination bounding box provided in the destination reference
   * @param aSourceBoundsSFCT the corresponding source bounding box expressed in the source reference
   * @throws TLcdNoBoundsException when the resulting bounds would not be representable by an ILcdBounds implementation.
   */
  public void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT ) throws TLcdNoBoundsException;

}

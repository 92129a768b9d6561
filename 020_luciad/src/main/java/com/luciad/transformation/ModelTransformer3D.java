package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.DigestUtil;
import com.luciad.util.NoBoundsException;

/**
 * Interface defining methods to transform points and bounds between the source model reference
 * and destination model reference.
 */

public interface ModelTransformer3D {

  /**
   * Sets the source model reference.
   *
   * @param aModelReference the source model reference.
   */
  void setSourceReference(ILcdModelReference aModelReference);

  /**
   * Sets the destination model reference.
   *
   * @param aModelReference the destination model reference.
   */
  void setTargetReference(ILcdModelReference aModelReference);

  /**
   * Transforms a point from the source to the destination model reference in three dimensions.
   *
   * @param aSubPoint the point to be transformed.
   * @param aShape    the point receiving the result.
   */
  void transform3D(ILcdPoint aSubPoint,
                   EditablePoint3D aShape) throws DigestUtil;

  /**
   * Transforms a point from the destination to the source model reference in three dimensions.
   *
   * @param aSubPoint the point to be transformed.
   * @param aShape    the point receiving the result.
   */
  void inverseTransform3D(ILcdPoint aSubPoint,
                          EditablePoint3D aShape) throws DigestUtil;

  /**
   * Transforms bounds from the source to the destination model reference.
   *
   * @param aSourceBounds      the source bounds.
   * @param aDestinationBounds the destination bounds.
   */
  void transformBounds3D(ILcdBounds aSourceBounds,
                         ILcd3DEditableBounds aDestinationBounds) throws NoBoundsException;

  /**
   * Transforms bounds from the destination to the source model reference.
   *
   * @param aSourceBounds      the source bounds.
   * @param aDestinationBounds the destination bounds.
   */
  void inverseTransformBounds3D(ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBounds) throws NoBoundsException;
}

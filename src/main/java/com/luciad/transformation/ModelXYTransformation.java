package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Represents an X-Y coordinate transformation between the ILcdModels and
 * the XYView coordinates.
 */
public interface ModelXYTransformation {

  /**
   * Sets the source reference for the transformation instance.
   * The source can be any ILcdModelReference instance.
   * @param aFrom  The source reference
   */
  void setSourceReference(ILcdModelReference aFrom);

  /**
   * Sets the target reference for the transformation instance.
   * The target can be any ILcdModelReference instance.
   * @param aTo    The target reference
   */
  void setTargetReference(ILcdModelReference aTo);

  /**
   * Converts a source point into the affine point.
   * @param aSourcePoint2D the source shape
   * @param aAffineXYZPoint the affine shape to transform into
   * @throws ConversionException the transformation cannot be performed or the point
   *  cannot be transformed
   */
  void transformPoint3D(ILcdPoint aSourcePoint2D, ILcd3DEditablePoint aAffineXYZPoint)
      throws TLcdOutOfBoundsException;

  /**
   * Inverse transform of a point. The inverse transformation may not be
   * possible for all transformations. This is implementation dependent.
   * @see #transformPoint3D(Point2, EditablePoint3D)
   */
  void inverseTransformPoint3D(ILcdPoint aAffineXYZPoint, ILcd3DEditablePoint aSourcePoint2D)
      throws TLcdOutOfBoundsException;

  /**
   * Converts a source Bounds into the affine Bounds.
   * @param aSourceBounds  the source shape
   * @param aAffineXYBounds the affine shape
   * @throws GXYException  the transformation cannot be performed
   */
  void transformBounds3D(ILcdBounds aSourceBounds, EditableBounds aAffineXYBounds)
      throws TLcdNoBoundsException;

  /**
   * Inverse transform of a Bounds. The inverse transformation may not be
   * possible for all transformations. This is implementation dependent.
   * @see #transformBounds3D(Bounds, EditableBounds)
   */
  void inverseTransformBounds3D(ILcdBounds aSourceBounds,
                                EditableBounds aAffineXYBounds) throws TLcdNoBoundsException;

}

package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

import java.io.Serializable;

/**
 * <p>This interface defines an interface for a (1-to-1) transformation
 * of points between an <code>ILcdModel</code>'s internal
 * coordinates system and a XYZ <code>WorldReference</code>. Besides transforming
 * coordinates it also provides the opportunity to set a <code>ModelReference</code>
 * and a XYZ <code>WorldReference</code> to an object.</p>
 *
 * @see com.luciad.view.WorldReference
 */
public interface ModelXYZWorldTransformation  extends Serializable {
  /**
   * Returns the source reference for the transformation instance.
   * @return the source reference
   */
  ILcdModelReference getModelReference();

  /**
   * Sets the source reference for the transformation instance.
   * @param aFrom  the source reference
   */
  void setModelReference(ILcdModelReference aFrom);

  /**
   * Returns the XYZ target reference for the transformation instance.
   * @return the target reference
   */
  ILcdXYZWorldReference getXYZWorldReference();

  /**
   * Sets the XYZ target reference for the transformation instance.
   * @param aTo    the target reference
   */
  void setXYZWorldReference(ILcdXYZWorldReference aTo);

  /**
   * Converts a source point into the affine point.
   * @param aSourcePoint2D the source shape
   * @param aAffineXYZPoint the affine shape to transform into
   * @throws ConversionException The transformation cannot be performed or the point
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
   * @param aSourceBounds the source shape
   * @param aAffineXYZBounds the affine shape
   * @throws GXYException the transformation cannot be performed
   */
  void transformBounds3D(ILcdBounds aSourceBounds, EditableBounds aAffineXYZBounds)
      throws TLcdNoBoundsException;

  /**
   * Inverse transform of a Bounds. The inverse transformation may not be
   * possible for all transformations. This is implementation dependent.
   * @see #transformBounds3D(Bounds, EditableBounds)
   */
  void inverseTransformBounds3D(ILcdBounds aSourceBounds,
                                EditableBounds aAffineXYZBounds) throws TLcdOutOfBoundsException;
}

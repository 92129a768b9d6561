package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;

import java.io.Serializable;

/**
 * <p>This interface defines an interface for a (1-to-1) transformation
 * of points between an <code>ILcdModel</code>'s internal
 * coordinates system and an <code>XYWorldReference</code>. Besides transforming
 * coordinates it also provides the opportunity to set a <code>ModelReference</code>
 * and a <code>XYWorldReference</code> to an object.</p>
 *
 *
 * @see com.luciad.view.XYWorldReference
 */
public interface ModelXYWorldTransformation extends Buffer3, Serializable {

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
   * Returns the target reference for the transformation instance.
   * @return the target reference
   */
  ILcdXYWorldReference getXYWorldReference();

  /**
   * Sets the target reference for the transformation instance.
   * @param aTo    the target reference
   */
  void setXYWorldReference(ILcdXYWorldReference aTo);

  /**
   * Converts a source point into the affine point.
   * @param aSourcePoint2D the source shape
   * @param aAffineXYPoint the affine shape to transform into
   * @throws ConversionException The transformation cannot be performed or the point
   *  cannot be transformed
   */
  void transformPoint2D(ILcdPoint aSourcePoint2D, ILcd2DEditablePoint aAffineXYPoint)
      throws TLcdOutOfBoundsException;

  /**
   * Converts a source point into the affine point.
   * @throws ConversionException The transformation cannot be performed or the point
   *  cannot be transformed
   */
  void transformPoint3D(ILcdPoint aSourcePoint2D, ILcd3DEditablePoint aAffineXYZPoint)
      throws TLcdOutOfBoundsException;

  /**
   * Converts a source Bounds into the affine Bounds.
   * @throws GXYException The transformation cannot be performed
   */
  void transformBounds2D(ILcdBounds aSourceBounds, ILcd2DEditableBounds aAffineXYBounds)
      throws TLcdNoBoundsException;

  /**
   * Converts a source Bounds into the affine Bounds.
   * @throws ConversionException The transformation cannot be performed
   */
  void transformBounds3D(ILcdBounds aSourceBounds, EditableBounds aAffineXYZBounds)
      throws TLcdOutOfBoundsException;
}

package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Point transformer between model coordinates and view
 * coordinates, and vice versa.
 *
 */
public interface PointTransform extends Buffer3 {

  /**
   * Transform the model point <code>aPoint</code>
   * to a point in the intermediate <code>aBuffer</code>.
   *
   * @param aBuffer The intermediate buffer
   * @throws com.luciad.util.ConversionException
   *                     An exception if the point cannot be transformed
   */
  public abstract void transformPoint(ILcdPoint aPoint, ILcd3DEditablePoint aBuffer) throws TLcdOutOfBoundsException;

  /**
   * Transform the point, based on the inverse transformation
   * to a model point in the intermediate
   * <code>aBuffer</code>.
   *
   * @param aBuffer The intermediate buffer
   */
  public abstract void convertToModel(ILcdPoint aPoint, ILcd3DEditablePoint aBuffer) throws TLcdOutOfBoundsException;

  /**
   * Transform the model bounds
   * to bounds in the intermediate <code>aBuffer</code>.
   *
   * @param aBuffer Intermediate storage
   */
  public abstract void transformBounds(ILcdBounds aBounds, EditableBounds aBuffer) throws TLcdNoBoundsException;

  /**
   * Transform <code>aBounds</code> back to model bounds
   * in the intermediate <code>aBuffer</code>.
   *
   * @param aBuffer Intermediate storage
   */
  public abstract void convertBoundsToModel(ILcdBounds aBounds, EditableBounds aBuffer) throws TLcdNoBoundsException;

  /**
   * Returns a flag whether this transform is flipped.
   *
   */
  public abstract boolean isFlipped();
}  // PointTransform

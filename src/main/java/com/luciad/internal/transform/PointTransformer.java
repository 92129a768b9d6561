package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Point transformer between model coordinates and 2D view
 * coordinates, and vice versa.
 */
public interface PointTransformer extends Buffer3 {

  /**
   * Transform the model point <code>aPoint</code>
   * to a 2D point in the intermediate <code>aBuffer</code>.
   *
   * @param aBuffer The intermediate buffer
   * @throws com.luciad.util.ConversionException
   *          An exception if the point cannot be transformed
   */
  public abstract void convertPoint(ILcdPoint aPoint, ILcd2DEditablePoint aBuffer) throws TLcdOutOfBoundsException;

  /**
   * Transform the point back
   * to a model point in the intermediate
   * <code>aBuffer</code>.
   *
   * @param aBuffer The intermediate buffer
   */
  public abstract void convertToModel(ILcdPoint aPoint, ILcd3DEditablePoint aBuffer) throws TLcdOutOfBoundsException;

  /**
   * Transform the model bounds
   * to 2D bounds in the intermediate <code>aBuffer</code>.
   *
   * @param aBuffer Intermediate storage.
   */
  public abstract void convertBounds(ILcdBounds aBounds, ILcd2DEditableBounds aBuffer) throws TLcdNoBoundsException;

  /**
   * Transform <code>aBounds</code> back to model bounds
   * in the intermediate <code>aBuffer</code>.
   *
   * @param aBuffer Intermediate storage
   */
  public abstract void convertBoundsToModel(ILcdBounds aBounds, EditableBounds aBuffer) throws TLcdNoBoundsException;

  /**
   * Tells whether this transformer is flipped.
   *
   * @return <code>true</code> if it is flipped, <code>false</code> otherwise.
   */
  public abstract boolean isFlipped();
}  // PointTransformer

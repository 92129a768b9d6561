package com.luciad.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.BoundsSource;

import java.io.Serializable;

/**
 * This interface represents an abstract description of a general transformation taking a {@link Point2} in a source
 * {@link com.luciad.view.BoundsSource} to the 2D representation of a destination BoundsSource (e.g. uses the first
 * two coordinates). A transformation contains the definition of the source and destination references needed to perform
 * the transformation.
 */
public interface ReferenceTransformation extends Serializable {

  /**
   * The source and destination references are the whole definition of the transformation. The
   * transform methods take no reference arguments of their own.
   */
  BoundsSource getSourceWorldReference();

  void setSourceWorldReference(BoundsSource aSourceReference);

  public BoundsSource getDestinationWorldReference();

  /**
   * Results are written into caller-supplied mutable destinations, so a caller can reuse one
   * destination object across calls.
   */
  public void setDestinationWorldReference(BoundsSource aDestReference);

  /**
   * Calculates the result of transforming the source point using the source and destination references. The two first dimensions
   * are taken into account, the third (if applicable) is ignored.
   *
   * @param aSrcPoint the source point to transform
   * @param aDstPoint in which the result is stored.
   */
  public void transformPointTo2D(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException;


  /**
   * @param aSrcBounds source bounds to transform. The two first dimensions
   *                   are taken into account, the third (if applicable) is ignored.
   * @param aDstBounds in which the resulting bounds are stored.
   */
  public void transformBoundsTo2D(ILcdBounds aSrcBounds, ILcd2DEditableBounds aDstBounds) throws TLcdOutOfBoundsException;

}

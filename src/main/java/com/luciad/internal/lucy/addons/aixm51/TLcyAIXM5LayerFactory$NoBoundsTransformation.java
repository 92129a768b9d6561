/*
 * Serves as the model-to-world transformation for layers whose model reference is not a geo
 * reference. The layer factory registers this class in that case, so every point and bounds
 * conversion fails with an exception that carries the model reference instead of producing
 * coordinates. The two references are only held, copied by clone and included in the messages.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Transformation that rejects every conversion, used for models without a valid geo reference.
 */
public class TLcyAIXM5LayerFactory$NoBoundsTransformation implements ILcdModelXYWorldTransformation {
  /**
   * Printed in every exception message; a null reference prints as null.
   */
  private ILcdModelReference fModelReference;
  /**
   * Holds the XY world reference set through setXYWorldReference, not a transformation.
   */
  private ILcdXYWorldReference extraTransformation;

  @Override
  public Object clone() {
    try {
      // super.clone gives a shallow copy, so each non-null reference is replaced by its own clone
      // to keep the copy independent; a refused clone is rethrown as an unchecked
      // RuntimeException.
      TLcyAIXM5LayerFactory$NoBoundsTransformation result = (TLcyAIXM5LayerFactory$NoBoundsTransformation) super
          .clone();
      if (fModelReference != null) {
        result.setModelReference((ILcdModelReference) fModelReference.clone());
      }
      if (extraTransformation != null) {
        result.setXYWorldReference((ILcdXYWorldReference) extraTransformation.clone());
      }
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return extraTransformation;
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aTransformation2D) {
    extraTransformation = aTransformation2D;
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint aDestinationShape)
      throws TLcdOutOfBoundsException {
    throw new TLcdOutOfBoundsException("No valid geo reference: " + fModelReference);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aDestinationPoint)
      throws TLcdOutOfBoundsException {
    throw new TLcdOutOfBoundsException("No valid geo reference: " + fModelReference);
  }

  /**
   * This is the only conversion that throws TLcdNoBoundsException; the other three throw
   * TLcdOutOfBoundsException.
   */
  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aDestinationBounds)
      throws TLcdNoBoundsException {
    throw new TLcdNoBoundsException("No valid geo reference: " + fModelReference);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aDestinationBounds)
      throws TLcdOutOfBoundsException {
    throw new TLcdOutOfBoundsException("No valid geo reference: " + fModelReference);
  }
}

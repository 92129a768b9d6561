/*
 * Wraps a ModelXYTransformation and runs it in the opposite direction. Each forward point or
 * bounds call goes to the delegate's inverse method, and each inverse call goes to its forward
 * method, with the arguments passed through in the same order. Both reference setters throw
 * UnsupportedOperationException.
 */
package com.luciad.internal.transform;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * A wrapper for a {@link com.luciad.transformation.ModelXYTransformation} that swaps its forward/inverse operations.
 *
 */
public class InverseTransformation implements ModelXYTransformation {

  /**
   * All transform work goes to this object. A null delegate is accepted by the constructor and
   * fails with NullPointerException on the first transform call.
   */
  private final ModelXYTransformation delegate;

  public InverseTransformation(ModelXYTransformation delegate) {
    this.delegate = delegate;
  }


  @Override
  public void inverseTransformPoint3D(ILcdPoint pDestPoint, ILcd3DEditablePoint pSrcPoint) throws TLcdOutOfBoundsException {
    // The wrapper's destination point is the delegate's source point, so the delegate's forward
    // transform fills the wrapper's source.
    delegate.transformPoint3D(pDestPoint, pSrcPoint);
  }

  @Override
  public void transformPoint3D(ILcdPoint pSrcPoint, ILcd3DEditablePoint pDestPoint) throws TLcdOutOfBoundsException {
    delegate.inverseTransformPoint3D(pSrcPoint, pDestPoint);
  }

  @Override
  public void setSourceReference(ILcdModelReference pSourceReference) {
    // Throws on every call, whatever the argument.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setTargetReference(ILcdModelReference pDestinationReference) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void transformBounds3D(ILcdBounds pSrcBounds, EditableBounds pDestBounds) throws TLcdNoBoundsException {
    // Forward bounds of the wrapper come from the delegate's inverse bounds conversion.
    delegate.inverseTransformBounds3D(pSrcBounds, pDestBounds);
  }

  @Override
  public void inverseTransformBounds3D(ILcdBounds pDestBounds, EditableBounds pSrcBounds) throws TLcdNoBoundsException {
    delegate.transformBounds3D(pDestBounds, pSrcBounds);
  }
}

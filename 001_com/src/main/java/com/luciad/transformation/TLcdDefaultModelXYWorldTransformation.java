/*
 * Converts points and bounds between a model reference and a horizontal XY world reference by
 * delegating to one Transformation2D built from both references. Each setter stores its reference
 * and calls updateTransformation, which creates the delegate once both references are non-null and
 * sets it to null otherwise. Both references must therefore be set, in either order, before any
 * conversion is called. Model-to-world calls go to the delegate's source-to-destination methods,
 * and world-to-model calls go to its destination-to-source methods.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.internal.transformation.Transformation2D;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Default implementation of ILcdModelXYWorldTransformation.
 */
public class TLcdDefaultModelXYWorldTransformation implements ILcdModelXYWorldTransformation {

  private ILcdModelReference fModelReference;
  private ILcdXYWorldReference xyWorldReference;
  /**
   * Rebuilt from the two reference fields by updateTransformation, and null while either reference
   * is null, so the conversion methods need both references set first.
   */
  private Transformation2D transformation;

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public void setModelReference( ILcdModelReference aModelReference ) {
    // Passing the same instance again does nothing, so the delegate is rebuilt only when a
    // different reference object arrives.
    if ( aModelReference != fModelReference ) {
      fModelReference = aModelReference;
      updateTransformation();
    }
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  @Override
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference ) {
    // Unlike setModelReference, there is no identity check here, so every call rebuilds the
    // delegate, even when the reference is the same.
    xyWorldReference = aXYWorldReference;
    updateTransformation();
  }

  private void updateTransformation() {
    if ( fModelReference != null && xyWorldReference != null ) {
      transformation = TLinTransformationUtil.createTransformation2D( fModelReference, xyWorldReference );
    }
    else {
      transformation = null;
    }
  }

  @Override
  public void modelPoint2worldSFCT( ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPointSFCT )
      throws TLcdOutOfBoundsException {
    transformation.sourcePoint2destinationSFCT2( aModelPoint, aWorldPointSFCT );
  }

  @Override
  public void worldPoint2modelSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT )
      throws TLcdOutOfBoundsException {
    transformation.destinationPoint2sourceSFCT( aWorldPoint, aModelPointSFCT );
  }

  @Override
  public void modelBounds2worldSFCT( ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT )
      throws TLcdNoBoundsException {
    transformation.sourceBounds2destinationSFCT2( aModelBounds, aWorldBoundsSFCT );
  }

  @Override
  public void worldBounds2modelSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT )
      throws TLcdOutOfBoundsException {
    try {
      transformation.destinationBounds2sourceSFCT( aWorldBounds, aModelBoundsSFCT );
    }
    catch ( TLcdNoBoundsException e ) {
      // The delegate reports bounds it cannot map as TLcdNoBoundsException, but this method
      // declares only TLcdOutOfBoundsException, so the original exception is kept as the cause.
      throw ( TLcdOutOfBoundsException ) new TLcdOutOfBoundsException().initCause( e );
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdDefaultModelXYWorldTransformation clone = ( TLcdDefaultModelXYWorldTransformation ) super.clone();
      if ( fModelReference != null ) {
        // The copy gets each reference's clone() result in place of the shared instance, and null
        // references stay null.
        clone.fModelReference = ( ILcdModelReference ) fModelReference.clone();
      }
      if ( xyWorldReference != null ) {
        clone.xyWorldReference = ( ILcdXYWorldReference ) xyWorldReference.clone();
      }
      // This rebuilds the clone's transformation from the clone's own references.
      clone.updateTransformation();
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new IllegalArgumentException( "Clone failed.", e );
    }
  }

}

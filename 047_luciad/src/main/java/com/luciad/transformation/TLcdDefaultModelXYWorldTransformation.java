/*
 * Converts points and bounds from a model reference to an XY world reference by handing every call
 * to a PointTransformer that TransformFactory builds from the two references. Each setter rebuilds
 * that transformer, and it exists only while both references are non-null, so both must be set
 * before any transform method is called. The 3D bounds method re-throws the transformer's
 * no-bounds failure as an out-of-bounds one. Clone copies both references and rebuilds the
 * transformer for the copy.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.PointTransformer;
import com.luciad.internal.transform.TransformFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Default implementation of the {@link ModelXYWorldTransformation} interface.
 */
public class TLcdDefaultModelXYWorldTransformation implements ModelXYWorldTransformation {

  private ILcdModelReference fModelReference;
  private ILcdXYWorldReference xyWorldReference;

  /**
   * Derived entirely from the two reference fields by updateDelegate, and null whenever either of
   * them is null.
   */
  private PointTransformer delegate;

  /**
   * Creates a new instance with null for the model reference and world reference.
   */
  public TLcdDefaultModelXYWorldTransformation() {
  }

  /**
   * Creates a new instance with the given model and world reference.
   *
   * @param aModelReference the model reference
   * @param aXYWorldReference the world reference
   */
  public TLcdDefaultModelXYWorldTransformation( ILcdModelReference aModelReference, ILcdXYWorldReference aXYWorldReference ) {
    // The setters are used instead of plain assignment because they build the delegate; if either
    // argument is null, the delegate stays null.
    setModelReference( aModelReference );
    setXYWorldReference( aXYWorldReference );
  }


  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public void setModelReference( ILcdModelReference aModelReference ) {
    // Passing the instance already held skips the rebuild, but an equal yet distinct reference
    // still triggers one.
    if (aModelReference != fModelReference) {
      fModelReference = aModelReference;
      updateDelegate();
    }
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  @Override
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference ) {
    // Unlike setModelReference, this rebuilds on every call, even when the same reference is
    // passed again.
    xyWorldReference = aXYWorldReference;
    updateDelegate();
  }

  /**
   * Completely updates the delegate.
   */
  private void updateDelegate() {
    if ( fModelReference == null || xyWorldReference == null ) {
      delegate = null;
    }
    else {
      // This runs after every reference change, so the converter always matches the current pair
      // of references.
      delegate = TransformFactory.createModelConverter( fModelReference, xyWorldReference );
    }
  }

  @Override
  public void transformPoint2D( ILcdPoint aSource, ILcd2DEditablePoint aTarget ) throws TLcdOutOfBoundsException {
    delegate.transformPoint2D( aSource, aTarget );
  }

  @Override
  public void transformPoint3D( ILcdPoint aSource, ILcd3DEditablePoint aTarget ) throws TLcdOutOfBoundsException {
    delegate.transformPoint3D( aSource, aTarget );
  }

  @Override
  public void transformBounds2D( ILcdBounds aSource, ILcd2DEditableBounds aTarget ) throws TLcdNoBoundsException {
    delegate.transformBounds2D( aSource, aTarget );
  }

  @Override
  public void transformBounds3D( ILcdBounds aSource, EditableBounds aTarget ) throws TLcdOutOfBoundsException {
    try {
      // This method may only throw TLcdOutOfBoundsException, so the delegate's
      // TLcdNoBoundsException is wrapped and kept as the cause.
      delegate.transformBounds3D( aSource, aTarget );
    } catch ( TLcdNoBoundsException e ) {
      throw (TLcdOutOfBoundsException)new TLcdOutOfBoundsException().initCause( e );
    }
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the result shares this instance's references and
      // delegate until they are replaced below.
      TLcdDefaultModelXYWorldTransformation result = (TLcdDefaultModelXYWorldTransformation) super.clone();
      if ( fModelReference != null ) {
        result.fModelReference = (ILcdModelReference) fModelReference.clone();
      }
      if ( xyWorldReference != null ) {
        result.xyWorldReference = (ILcdXYWorldReference) xyWorldReference.clone();
      }
      // This call runs on result, so its delegate is rebuilt from its cloned references.
      result.updateDelegate();
      return result;
    } catch ( CloneNotSupportedException e ) {
      throw new IllegalArgumentException( "Clone failed." , e );
    }
  }

}

/*
 * Transforms points and bounds between a model reference and an XYZ world reference through a
 * lazily built, cached Transformation3D. A setter that receives a different instance clears the
 * volatile cacheValid flag and then stores the reference. Every conversion calls updateCache
 * first, which rebuilds the delegate only while the flag is false. A missing reference surfaces as
 * IllegalStateException at the first conversion rather than at the setter. Reverse bounds failures
 * are rethrown as TLcdOutOfBoundsException.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.internal.transformation.Transformation3D;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Default implementation of the ILcdModelXYZWorldTransformation interface. This transformation
 * transforms model coordinates in one model reference to world coordinates in an XYZ world
 * reference.
 */
public class TLcdDefaultModelXYZWorldTransformation implements ILcdModelXYZWorldTransformation {

  private ILcdModelReference fModelReference;
  private ILcdXYZWorldReference xyzWorldReference;
  /**
   * Volatile and cleared inside a synchronized block, so a reset made by one thread is seen by a
   * thread entering updateCache afterwards.
   */
  private volatile boolean cacheValid = false;

  private Transformation3D transformation;

  /**
   * Creates a new TLcdDefaultModelXYZWorldTransformation. The model reference and the XYZ world
   * reference must be set afterwards before using the transformation.
   */
  public TLcdDefaultModelXYZWorldTransformation() {

  }

  /**
   * Creates a new TLcdDefaultModelXYZWorldTransformation defining the transformation from the
   * given model reference to the given XYZ world reference.
   *
   * @param aModelReference the model reference
   * @param aXYZWorldReference the XYZ world reference
   */
  public TLcdDefaultModelXYZWorldTransformation(ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference) {
    // Either argument may be null; the missing reference is only reported by updateCache on the
    // first conversion.
    setModelReference( aModelReference );
    setXYZWorldReference( aXYZWorldReference );
  }

  @Override
  public void setModelReference( ILcdModelReference aModelReference ) {
    // Identity comparison: the same instance keeps the cached delegate, while any other instance,
    // even an equal one, invalidates it.
    if ( aModelReference != fModelReference ) {
      synchronized ( this ) {
        cacheValid = false;
      }
      fModelReference = aModelReference;
    }
  }

  @Override
  public void setXYZWorldReference( ILcdXYZWorldReference aXYZWorldReference ) {
    if ( xyzWorldReference != aXYZWorldReference ) {
      synchronized ( this ) {
        cacheValid = false;
      }
      xyzWorldReference = aXYZWorldReference;
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  /**
   * Synchronized lazy build: concurrent callers that see an invalid cache rebuild one at a time,
   * and the later ones skip the work once the flag is true.
   */
  private synchronized void updateCache() {
    if ( !cacheValid ) {
      // Cache not up to date, update:
      ILcdModelReference model_reference = getModelReference();
      ILcdXYZWorldReference world_reference = getXYZWorldReference();
      // Throwing before the flag is set keeps the cache invalid, so a later call succeeds once the
      // reference is supplied.
      if ( model_reference == null ) {
        throw new IllegalStateException(
            "Model reference should not be null, call setModelReference() first." );
      }
      if ( world_reference == null ) {
        throw new IllegalStateException(
            "World reference should not be null, call setXYZWorldReference() first." );
      }

      transformation = TLinTransformationUtil.createTransformation3D( model_reference,
                                                                      world_reference );
      // Set only after the delegate is created, so a failing createTransformation3D leaves the
      // next call to retry.
      cacheValid = true;
    }
  }

  @Override
  public void modelBounds2worldSFCT( ILcdBounds aBounds, ILcd3DEditableBounds aEditableBounds ) throws TLcdNoBoundsException {
    updateCache();
    // The model side is the delegate's source and the world side its destination;
    // TLcdNoBoundsException passes through as declared.
    transformation.sourceBounds2destinationSFCT( aBounds, aEditableBounds );
  }

  @Override
  public void modelPoint2worldSFCT( ILcdPoint aPoint, ILcd3DEditablePoint aEditablePoint ) throws TLcdOutOfBoundsException {
    updateCache();
    transformation.sourcePoint2destinationSFCT( aPoint, aEditablePoint );
  }

  @Override
  public void worldBounds2modelSFCT( ILcdBounds aBounds, ILcd3DEditableBounds aEditableBounds ) throws TLcdOutOfBoundsException {
    updateCache();
    try {
      transformation.destinationBounds2sourceSFCT( aBounds, aEditableBounds );
    }
    catch ( TLcdNoBoundsException e ) {
      // This method declares only TLcdOutOfBoundsException, so the delegate's
      // TLcdNoBoundsException is kept as the cause.
      throw ( TLcdOutOfBoundsException ) new TLcdOutOfBoundsException().initCause( e );
    }
  }

  @Override
  public void worldPoint2modelSFCT( ILcdPoint aPoint, ILcd3DEditablePoint aEditablePoint ) throws TLcdOutOfBoundsException {
    updateCache();
    // The reverse point conversion uses the same cached delegate, in the destination-to-source
    // direction.
    transformation.destinationPoint2sourceSFCT( aPoint, aEditablePoint );
  }

}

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
 * This class provides a default implementation of {@link ILcdModelXYZWorldTransformation}. The underlying transformation
 * is created lazily, the first time a point or bounds is transformed after one of the references changed.
 */
public class TLcdDefaultModelXYZWorldTransformation implements ILcdModelXYZWorldTransformation {
  private ILcdModelReference modelReference;
  private ILcdXYZWorldReference xyzWorldReference;
  private boolean cacheValid = false;
  private Transformation3D transformation;

  /**
   * Creates an uninitialized <code>TLcdDefaultModelXYZWorldTransformation</code>. Note that
   * you must fully set a model and world reference using <code>setModelReference</code>
   * and <code>setXYZWorldReference</code> before you can use this transformation.
   */
  public TLcdDefaultModelXYZWorldTransformation() {
  }

  /**
   * Creates a <code>TLcdDefaultModelXYZWorldTransformation</code> for the given model and world references.
   *
   * @param aModelReference the model reference
   * @param aXYZWorldReference the world reference
   */
  public TLcdDefaultModelXYZWorldTransformation(ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference) {
    setModelReference(aModelReference);
    setXYZWorldReference(aXYZWorldReference);
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    if (aModelReference != modelReference) {
      // The flag is cleared before the field is assigned; the field is not volatile, so another
      // thread may still see the old value.
      cacheValid = false;
      this.modelReference = aModelReference;
    }
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    if (xyzWorldReference != aXYZWorldReference) {
      cacheValid = false;
      xyzWorldReference = aXYZWorldReference;
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  /**
   * This uses double-checked locking: the unsynchronized check skips the lock once the cache is
   * valid. A null reference is only reported here, on the first transform call.
   */
  private void updateCache() {
    if (!cacheValid) {
      synchronized (this) {
        if (!cacheValid) { // check again, so that we don't update the cache again if another thread already did
          ILcdModelReference model_reference = getModelReference();
          ILcdXYZWorldReference world_reference = getXYZWorldReference();
          if (model_reference == null) {
            throw new IllegalStateException("Model reference should not be null, call setModelReference() first.");
          }
          if (world_reference == null) {
            throw new IllegalStateException("World reference should not be null, call setXYZWorldReference() first.");
          }
          transformation = TLinTransformationUtil.createTransformation3D(model_reference, world_reference);
          cacheValid = true;
        }
      }
    }
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aEditableBounds) throws TLcdNoBoundsException {
    updateCache();
    transformation.sourceBounds2destinationSFCT(aBounds, aEditableBounds);
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aEditablePoint) throws TLcdOutOfBoundsException {
    updateCache();
    transformation.sourcePoint2destinationSFCT(aPoint, aEditablePoint);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aEditableBounds) throws TLcdOutOfBoundsException {
    updateCache();
    // The bounds failure is rethrown as TLcdOutOfBoundsException, with the original kept as its
    // cause, to fit the declared exception of worldBounds2modelSFCT.
    try {
      transformation.destinationBounds2sourceSFCT(aBounds, aEditableBounds);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aEditablePoint) throws TLcdOutOfBoundsException {
    updateCache();
    transformation.destinationPoint2sourceSFCT(aPoint, aEditablePoint);
  }
}

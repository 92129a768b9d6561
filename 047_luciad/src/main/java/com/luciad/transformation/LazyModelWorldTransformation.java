/*
 * Converts between a model reference and a world reference through a converter built on first use
 * rather than when the references are set. The setters only clear the initialized flag. Each
 * transform method calls ensureInitialized, which rebuilds the converter from the current
 * references if the flag is clear. Forward methods use the converter's transform side and inverse
 * methods its convertToModel side.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.PointTransform;
import com.luciad.internal.transform.TransformFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ViewMarker;

/**
 * <p>This class implements the <code>ModelXYZWorldTransformation</code> interface,
 * and enables you to transform points between a {@link com.luciad.model.ILcdModelReference model reference} and a {@link ViewMarker world reference}.</p>
 * <p>The model reference is set by the {@link #setModelReference} method.</p>
 * <p>The world reference is set by the {@link #setXYZWorldReference} method.</p>
 */
public class LazyModelWorldTransformation implements ModelXYZWorldTransformation {

  private ILcdModelReference fModelReference;
  private ViewMarker worldReference;

  /**
   * volatile, so a flag cleared by a setter is visible to other threads; it is set back to true
   * only after a converter has been stored.
   */
  private volatile boolean initialized = false;
  private PointTransform transformation;

  public LazyModelWorldTransformation() {
  }

  public LazyModelWorldTransformation(ILcdModelReference aModelReference,
                                      ViewMarker aWorldReference) {
    setModelReference(aModelReference);
    setXYZWorldReference(aWorldReference);
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Identity comparison: passing the same object keeps the cached converter. The constructor's
    // null arguments change nothing on a fresh instance, so a missing reference is only reported
    // on first use.
    if (aModelReference != fModelReference) {
      synchronized (this) {
        initialized = false;
      }
      fModelReference = aModelReference;
    }
  }

  public void setXYZWorldReference(ViewMarker aWorldReference) {
    if (worldReference != aWorldReference) {
      synchronized (this) {
        initialized = false;
      }
      worldReference = aWorldReference;
    }
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public ViewMarker getXYZWorldReference() {
    return worldReference;
  }

  /**
   * Synchronized, so concurrent first calls build the converter once. A missing reference throws
   * IllegalStateException and leaves the flag clear, so a later call retries once the setter has
   * been used.
   */
  private synchronized void ensureInitialized() {
    if (!initialized) {
      final ILcdModelReference model = getModelReference();
      final ViewMarker world = getXYZWorldReference();
      if (model == null) {
        throw new IllegalStateException("Model reference should not be null, call setModelReference() first.");
      }
      if (world == null) {
        throw new IllegalStateException("World reference should not be null, call setXYZWorldReference() first.");
      }

      transformation = TransformFactory.createReferenceConverter(model, world);
      initialized = true;
    }
  }

  public void transformBounds3D(ILcdBounds aSrcBounds,
                                EditableBounds aDstBounds) throws TLcdNoBoundsException {
    ensureInitialized();

    transformation.transformBounds(aSrcBounds, aDstBounds);
  }

  public void transformPoint3D(ILcdPoint aSrcPoint,
                               ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    ensureInitialized();

    transformation.transformPoint(aSrcPoint, aDstPoint);
  }

  public void inverseTransformBounds3D(ILcdBounds aSrcBounds,
                                       EditableBounds aDstBounds) throws TLcdOutOfBoundsException {
    ensureInitialized();

    // The converter's TLcdNoBoundsException is rethrown as the declared TLcdOutOfBoundsException,
    // with the original kept as cause.
    try {
      transformation.convertBoundsToModel(aSrcBounds, aDstBounds);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  public void inverseTransformPoint3D(ILcdPoint aSrcPoint,
                                      ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    ensureInitialized();

    transformation.convertToModel(aSrcPoint, aDstPoint);
  }

}

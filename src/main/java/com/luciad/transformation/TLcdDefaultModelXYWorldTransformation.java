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
 * This class provides a default implementation of {@link ILcdModelXYWorldTransformation}. The underlying transformation
 * is recreated each time the model or world reference is set, as soon as both references are available.
 */
public class TLcdDefaultModelXYWorldTransformation implements ILcdModelXYWorldTransformation {

  private ILcdModelReference modelReference;
  private ILcdXYWorldReference xyWorldReference;
  private Transformation2D transformation;

  /**
   * Creates a new <code>TLcdDefaultModelXYWorldTransformation</code>.
   * <p/>
   * Both the model and world reference must be set before this transformation is used.
   */
  public TLcdDefaultModelXYWorldTransformation() {
  }

  /**
   * Creates a new <code>TLcdDefaultModelXYWorldTransformation</code> for transformations from and to the given references.
   *
   * @param aModelReference the model reference of the transformation
   * @param aXYWorldReference the world reference of the transformation
   */
  public TLcdDefaultModelXYWorldTransformation(ILcdModelReference aModelReference, ILcdXYWorldReference aXYWorldReference) {
    setModelReference(aModelReference);
    setXYWorldReference(aXYWorldReference);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // A new transformation is built on every change rather than lazily, so setting both references
    // in sequence creates it once for each call after the first reference is present.
    if(aModelReference != modelReference) {
      this.modelReference = aModelReference;
      updateTransformation();
    }
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    // Unlike the model setter there is no identity check, so the transformation is rebuilt even
    // when the same reference is set again.
    this.xyWorldReference = aXYWorldReference;
    updateTransformation();
  }

  private void updateTransformation() {
    if (modelReference != null && xyWorldReference != null) {
      transformation = TLinTransformationUtil.createTransformation2D(modelReference, xyWorldReference);
    } else {
      // Once a reference is null, every transform method throws NullPointerException until both
      // references are set again.
      transformation = null;
    }
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    transformation.sourcePoint2destination2D(aModelPoint, aWorldPointSFCT);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    transformation.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    transformation.sourceBounds2destination2D(aModelBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    // The underlying bounds failure is converted to TLcdOutOfBoundsException to match this
    // interface's declared exception, keeping the original as its cause.
    try {
      transformation.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdDefaultModelXYWorldTransformation clone = (TLcdDefaultModelXYWorldTransformation) super.clone();
      // clone the mutable state
      if (modelReference != null) {
        // The references are cloned so that the clone does not share mutable reference state with
        // this instance, and a fresh transformation is then built from those copies.
        clone.modelReference = (ILcdModelReference) modelReference.clone();
      }
      if (xyWorldReference != null) {
        clone.xyWorldReference = (ILcdXYWorldReference) xyWorldReference.clone();
      }
      // create the transformation
      clone.updateTransformation();
      return clone;
    } catch (CloneNotSupportedException e) {
      // This is reached only if super.clone refuses, which is not expected once the interface
      // requires cloneability.
      throw new IllegalArgumentException("Clone failed.", e);
    }
  }
}

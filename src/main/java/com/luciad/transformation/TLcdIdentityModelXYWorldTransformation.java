/*
 * Maps model points and bounds to world ones and back by copying coordinates unchanged. The model
 * and world references are only stored and returned; no conversion reads them. Undefined source
 * bounds are rejected in both directions, and clone gives the copy the results of cloning any
 * references that are set.
 */
package com.luciad.transformation;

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

public class TLcdIdentityModelXYWorldTransformation implements ILcdModelXYWorldTransformation{

  /**
   * Either reference may be null; the conversions behave the same without them.
   */
  private ILcdModelReference modelReference;
  private ILcdXYWorldReference xyWorldReference;

  public TLcdIdentityModelXYWorldTransformation() {
  }

  public TLcdIdentityModelXYWorldTransformation(ILcdModelReference aModelReference, ILcdXYWorldReference aXYWorldReference) {
    this.modelReference = aModelReference;
    this.xyWorldReference = aXYWorldReference;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public synchronized void setModelReference(ILcdModelReference aModelReference) {
    this.modelReference = aModelReference;    
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  @Override
  public synchronized void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    this.xyWorldReference = aXYWorldReference;
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    // move2D copies only x and y, so a model z is dropped.
    aWorldPointSFCT.move2D(aModelPoint);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    // move3D copies x, y and z, so a world z passes into the model point.
    aModelPointSFCT.move3D(aWorldPoint);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    // Checked before any write, so the result bounds are left untouched when the source is
    // undefined.
    if (!aModelBounds.isDefined()) {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }

    // Location, width and height are copied; depth is not, since the result is 2D.
    aWorldBoundsSFCT.move2D(aModelBounds.getLocation());
    aWorldBoundsSFCT.setWidth(aModelBounds.getWidth());
    aWorldBoundsSFCT.setHeight(aModelBounds.getHeight());
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    if (!aWorldBounds.isDefined()) {
      // This direction reports undefined bounds as TLcdOutOfBoundsException, matching its throws
      // clause, while the model-to-world direction uses TLcdNoBoundsException.
      throw new TLcdOutOfBoundsException("Source bounds are undefined");
    }

    aModelBoundsSFCT.move3D(aWorldBounds.getLocation());
    aModelBoundsSFCT.setWidth(aWorldBounds.getWidth());
    aModelBoundsSFCT.setHeight(aWorldBounds.getHeight());
    // Depth is copied too, unlike in modelBounds2worldSFCT.
    aModelBoundsSFCT.setDepth(aWorldBounds.getDepth());
  }

  /**
   * Provides an implementation of the Clone interface for this class.
   * @return a deep clone of this instance.
   */
  @Override
  public Object clone() {
    try{
      // super.clone copies the fields shallowly, so both reference fields still point at this
      // instance's objects until they are replaced below.
      TLcdIdentityModelXYWorldTransformation clone = (TLcdIdentityModelXYWorldTransformation) super.clone();

      // Copy the model and world reference if they are initialized.
      if (modelReference != null) {
        clone.setModelReference((ILcdModelReference) modelReference.clone());
      }

      if (xyWorldReference != null) {
        clone.setXYWorldReference((ILcdXYWorldReference) xyWorldReference.clone());
      }

      return clone;
    } catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is checked, so it is rethrown as an InternalError.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}

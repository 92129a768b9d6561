/*
 * Copies x, y and z unchanged between model and world points and between model and world bounds,
 * in both directions. The two references are held only for their getters and setters and affect no
 * result. Undefined source bounds raise TLcdNoBoundsException from model to world and
 * TLcdOutOfBoundsException from world to model.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

public class TLcdIdentityModelXYZWorldTransformation implements ILcdModelXYZWorldTransformation{
  /**
   * Either reference may be null; the conversions never read them.
   */
  private ILcdModelReference modelReference;
  private ILcdXYZWorldReference xyzWorldReference;

  public TLcdIdentityModelXYZWorldTransformation() {
  }

  public TLcdIdentityModelXYZWorldTransformation(ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference) {
    this.modelReference = aModelReference;
    this.xyzWorldReference = aXYZWorldReference;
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
  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  @Override
  public synchronized void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    this.xyzWorldReference = aXYZWorldReference;
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint a3DWorldPointSFCT) throws TLcdOutOfBoundsException {
    // move3D copies all three coordinates, so the world point equals the model point.
    a3DWorldPointSFCT.move3D(aModelPoint);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    aModelPointSFCT.move3D(aWorldPoint);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aXYZBoundsSFCT) throws TLcdNoBoundsException {
    // Checked before the result is touched, so undefined bounds leave it unchanged.
    if (!aModelBounds.isDefined()) {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }

    aXYZBoundsSFCT.move3D(aModelBounds.getLocation());
    aXYZBoundsSFCT.setWidth(aModelBounds.getWidth());
    aXYZBoundsSFCT.setHeight(aModelBounds.getHeight());
    // Depth is copied along with location, width and height, keeping the full 3D box.
    aXYZBoundsSFCT.setDepth(aModelBounds.getDepth());
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aXYZBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    if (!aXYZBounds.isDefined()) {
      // Same check as the model-to-world direction, but with the exception type this method
      // declares.
      throw new TLcdOutOfBoundsException("Source bounds are undefined");
    }

    aModelBoundsSFCT.move3D(aXYZBounds.getLocation());
    aModelBoundsSFCT.setWidth(aXYZBounds.getWidth());
    aModelBoundsSFCT.setHeight(aXYZBounds.getHeight());
    aModelBoundsSFCT.setDepth(aXYZBounds.getDepth());

  }

}

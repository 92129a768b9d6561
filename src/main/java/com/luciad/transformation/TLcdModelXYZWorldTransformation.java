/*
 * Maps model coordinates to 3D world coordinates by copying values unchanged, with no projection.
 * The stored model and XYZ world references are only kept and returned; the conversions never use
 * them. Points move with move3D in both directions, so x, y and z all pass through. Bounds are
 * copied as location, width, height and depth after a check that the source is defined. The two
 * bounds directions differ only in the exception they throw for undefined input.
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

/**
 * <p>A {@code ILcdModelXYZWorldTransformation} which
 * has no effect (the source values are copied to the destination values).
 * This implementation applies no projection algorithm.
 * </p>
 */
public class TLcdModelXYZWorldTransformation implements ILcdModelXYZWorldTransformation {

  private ILcdModelReference modelReference;
  private ILcdXYZWorldReference xyzWorldReference;

  /**
   * Create a new empty ModelWorld transformation.
   */
  public TLcdModelXYZWorldTransformation() {
  }

  /**
   * Create a new TLcdModelXYZWorldTransformation
   *
   * @param aModelReference the model reference for this transformation object.
   * @param aXYZWorldReference the world reference for this transformation object.
   */
  public TLcdModelXYZWorldTransformation(ILcdModelReference aModelReference,
                                         ILcdXYZWorldReference aXYZWorldReference) {
    // Null is accepted for either reference, because the conversion methods do not read them.
    this.modelReference = aModelReference;
    this.xyzWorldReference = aXYZWorldReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public synchronized void setModelReference(ILcdModelReference aModelReference) {
    this.modelReference = aModelReference;
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  public synchronized void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    this.xyzWorldReference = aXYZWorldReference;
  }

  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint a3DWorldPointSFCT) throws TLcdOutOfBoundsException {
    // All three coordinates are copied: a model point (10, 20, 5) becomes the world point (10, 20,
    // 5).
    a3DWorldPointSFCT.move3D(aModelPoint);
  }

  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    aModelPointSFCT.move3D(aWorldPoint);
  }

  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aXYZBoundsSFCT) throws TLcdNoBoundsException {
    if (!aModelBounds.isDefined()) {
      // Undefined model bounds fail with TLcdNoBoundsException before the target bounds are
      // changed.
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }
    aXYZBoundsSFCT.move3D(aModelBounds.getLocation());
    aXYZBoundsSFCT.setWidth(aModelBounds.getWidth());
    aXYZBoundsSFCT.setHeight(aModelBounds.getHeight());
    aXYZBoundsSFCT.setDepth(aModelBounds.getDepth());
  }

  public void worldBounds2modelSFCT(ILcdBounds aXYZBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    if (!aXYZBounds.isDefined()) {
      // The reverse direction reports undefined bounds as TLcdOutOfBoundsException, the exception
      // this method declares.
      throw new TLcdOutOfBoundsException("Source bounds are undefined");
    }
    aModelBoundsSFCT.move3D(aXYZBounds.getLocation());
    aModelBoundsSFCT.setWidth(aXYZBounds.getWidth());
    aModelBoundsSFCT.setHeight(aXYZBounds.getHeight());
    aModelBoundsSFCT.setDepth(aXYZBounds.getDepth());
  }
}

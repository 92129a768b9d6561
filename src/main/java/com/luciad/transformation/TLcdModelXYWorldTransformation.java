/*
 * Maps model coordinates to 2D world coordinates by copying values unchanged, with no projection.
 * The model and world references are only stored, returned and cloned; the conversion methods
 * never read them. Points go to the world with move2D, so only x and y are carried, and come back
 * with move3D, which takes all three coordinates of the world point. Bounds are copied as location
 * plus extents after a check that the source is defined; the model-to-world direction drops the
 * depth. clone gives the copy its own clones of both references.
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

/**
 * <p>A {@code ILcdModelXYWorldTransformation} which
 * has no effect (the source values are copied to the destination values).
 * This implementation applies no projection algorithm.
 * </p>
 */
public class TLcdModelXYWorldTransformation implements ILcdModelXYWorldTransformation {

  private ILcdModelReference modelReference;
  private ILcdXYWorldReference xyWorldReference;

  /**
   * Create a new empty ModelWorld transformation.
   */
  public TLcdModelXYWorldTransformation() {
  }

  /**
   * Create a new TLcdModelXYWorldTransformation
   *
   * @param aModelReference the model reference for this transformation object.
   * @param aXYWorldReference the world reference for this transformation object.
   */
  public TLcdModelXYWorldTransformation(ILcdModelReference aModelReference,
                                        ILcdXYWorldReference aXYWorldReference) {
    // Either reference may be null, and because no conversion method reads them, points and bounds
    // are still copied.
    this.modelReference = aModelReference;
    this.xyWorldReference = aXYWorldReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public synchronized void setModelReference(ILcdModelReference aModelReference) {
    this.modelReference = aModelReference;
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  public synchronized void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    this.xyWorldReference = aXYWorldReference;
  }

  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    // Only x and y are copied: a model point (10, 20, 5) becomes the world point (10, 20).
    aWorldPointSFCT.move2D(aModelPoint);
  }

  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    aModelPointSFCT.move3D(aWorldPoint);
  }

  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    // Undefined source bounds are rejected with TLcdNoBoundsException, the exception this method
    // declares, before the target bounds are changed.
    if (!aModelBounds.isDefined()) {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }
    aWorldBoundsSFCT.move2D(aModelBounds.getLocation());
    // Depth is not copied because the target is 2D bounds.
    aWorldBoundsSFCT.setWidth(aModelBounds.getWidth());
    aWorldBoundsSFCT.setHeight(aModelBounds.getHeight());
  }

  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    if (!aWorldBounds.isDefined()) {
      // In this direction, undefined bounds are reported as TLcdOutOfBoundsException instead,
      // because that is the only exception the method declares.
      throw new TLcdOutOfBoundsException("Source bounds are undefined");
    }
    aModelBoundsSFCT.move3D(aWorldBounds.getLocation());
    aModelBoundsSFCT.setWidth(aWorldBounds.getWidth());
    aModelBoundsSFCT.setHeight(aWorldBounds.getHeight());
    aModelBoundsSFCT.setDepth(aWorldBounds.getDepth());
  }

  public Object clone() {
    try {
      // super.clone copies the fields as they are, so both objects would share the same
      // references; the steps below replace each non-null reference with its own clone.
      TLcdModelXYWorldTransformation result = (TLcdModelXYWorldTransformation) super.clone();
      if (modelReference != null) {
        result.setModelReference((ILcdModelReference) modelReference.clone());
      }
      if (xyWorldReference != null) {
        result.setXYWorldReference((ILcdXYWorldReference) xyWorldReference.clone());
      }
      return result;
    } catch (CloneNotSupportedException e) {
      // A CloneNotSupportedException becomes an InternalError, so callers of clone handle no
      // checked exception.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}

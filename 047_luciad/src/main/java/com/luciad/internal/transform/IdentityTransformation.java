/*
 * Maps points and bounds to themselves, for use when the source and target references are the
 * same. Forward and inverse do the same copy from the source into the destination object, so
 * direction never matters, and the object holds no state.
 */
package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Trivial implementation of PointTransform when source and target references are identical.
 *
 */
class IdentityTransformation implements PointTransform {

  /**
   * Package-private; TransformFactory creates it when two references are equal.
   */
  IdentityTransformation() {
  }

  // PointTransform implementation

  @Override
  public void forwardPoint3D(ILcdPoint aSrcPoint, ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // The destination receives the source's x, y and z; the source is only read.
    aDstPoint.move3D(aSrcPoint);
  }

  @Override
  public void inversePoint3D(ILcdPoint aSrcPoint, ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    aDstPoint.move3D(aSrcPoint);
  }

  @Override
  public void forwardBounds3D(ILcdBounds aSrcBounds, EditableBounds aDstBounds) throws TLcdNoBoundsException {
    // Undefined source bounds throw instead of copying, so the destination is left unchanged.
    if (aSrcBounds.isDefined()) {
      aDstBounds.move3D(aSrcBounds.getLocation());
      aDstBounds.setWidth(aSrcBounds.getWidth());
      aDstBounds.setHeight(aSrcBounds.getHeight());
      aDstBounds.setDepth(aSrcBounds.getDepth());
    } else {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }
  }

  @Override
  public void inverseBounds3D(ILcdBounds aSrcBounds, EditableBounds aDstBounds) throws TLcdNoBoundsException {
    if (aSrcBounds.isDefined()) {
      aDstBounds.move3D(aSrcBounds.getLocation());
      aDstBounds.setWidth(aSrcBounds.getWidth());
      aDstBounds.setHeight(aSrcBounds.getHeight());
      aDstBounds.setDepth(aSrcBounds.getDepth());
    } else {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }
  }

  @Override
  public boolean isIdentity() {
    // Reported as true for every instance, since no state can change the mapping.
    return true;
  }

  /**
   * Clones this object.
   *
   * @return a copy of this object.
   */
  public IdentityTransformation copyIdentityTransformation() {
    try {
      // Object.clone is called here, not this.clone, because clone below delegates to this method
      // and would otherwise recurse without end.
      return (IdentityTransformation) super.clone();
    } catch (CloneNotSupportedException e) {
      // Should not be possible
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyIdentityTransformation();
  }
}

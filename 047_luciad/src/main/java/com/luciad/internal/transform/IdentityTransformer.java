/*
 * Copies points and bounds unchanged from source to destination, in 2D or 3D, for the case where
 * both references match. Unlike IdentityTransformation it offers one direction only, with separate
 * 2D and 3D variants, and it keeps no state.
 */
package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Trivial implementation of PointTransformer when source and target references are identical.
 */
class IdentityTransformer implements PointTransformer {

  /**
   * Package-private; TransformFactory.createModelConverter builds it for identity cases.
   */
  IdentityTransformer() {
  }

  @Override
  public void transformPoint2D(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // Uses move2D, the 2D counterpart of the move3D call below, for destinations that only hold x
    // and y.
    aDstPoint.move2D(aSrcPoint);
  }

  @Override
  public void transformPoint3D(ILcdPoint aSrcPoint, ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    aDstPoint.move3D(aSrcPoint);
  }

  @Override
  public void transformBounds2D(ILcdBounds aSrcBounds, ILcd2DEditableBounds aDstBounds) throws TLcdNoBoundsException {
    // Undefined source bounds throw TLcdNoBoundsException, and the destination keeps its previous
    // value.
    if (aSrcBounds.isDefined()) {
      // Depth is not copied here, since 2D bounds only get location, width and height.
      aDstBounds.move2D(aSrcBounds.getLocation());
      aDstBounds.setWidth(aSrcBounds.getWidth());
      aDstBounds.setHeight(aSrcBounds.getHeight());
    } else {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }
  }

  @Override
  public void transformBounds3D(ILcdBounds aSrcBounds, EditableBounds aDstBounds) throws TLcdNoBoundsException {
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
    return true;
  }

  /**
   * Clones this object.
   *
   * @return a copy of this object.
   */
  public IdentityTransformer copyIdentityTransformer() {
    try {
      // Calls Object.clone directly; clone below calls this method, so routing through this.clone
      // would recurse without end.
      return (IdentityTransformer) super.clone();
    } catch (CloneNotSupportedException e) {
      // Should not be possible
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyIdentityTransformer();
  }
}

/*
 * Computes the bounds of a lon/lat polypoint from its points.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

public abstract class ALin3DEditableLinearLonLatPolypoint extends ALin3DEditablePolypoint {

  @Override
  protected ILcd3DEditableBounds calculateBounds() {
    // An empty polypoint gets new bounds. Otherwise the first point's bounds are cloned, so the
    // result keeps that bounds type, then moved onto the point and grown to include each later
    // point.
    ILcd3DEditableBounds bounds =
        this.getPointCount() > 0 ?
            getPoint(0).getBounds().cloneAs3DEditableBounds() :
            new TLcdXYZBounds();

    if (this.getPointCount() > 0) {
      bounds.move3D(getPoint(0));
      for (int index = 1; index < this.getPointCount(); index++) {
        bounds.setToIncludePoint3D(getPoint(index));
      }
    }
    return bounds;
  }
}

/*
 * A lon/lat rectangle whose move3D keeps the top edge at or below latitude 90 by shrinking the
 * height before it moves the corner. Point and box containment, intersection tests and in-place
 * clipping or extending are all delegated to ShapeOperations2D, with this rectangle as the
 * subject. Copies are produced as geodesic 2D bounds or lon/lat/height 3D bounds.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.internal.shape.shape2D.ShapeOperations2D;
import com.luciad.shape.geodesic.AbstractBox;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

public abstract class GeoRectangle extends AbstractBox {

  @Override
  public void move3D(double fX, double fY, double fZ) {
    // The height is trimmed before the move; for example, moving to latitude 80 with height 20
    // would reach 100, so the height becomes 10. A later move further south does not restore the
    // old height.
    if (fY + getHeight() > 90) {
      setHeight(90 - fY);
    }
    ((ILcd3DEditablePoint) getLocation()).move3D(fX, fY, fZ);
    // The rectangle is flagged defined once it has been placed, even if it was undefined before.
    setDefined(true);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return ShapeOperations2D.containsPoint(this, x, y);
  }

  @Override
  public boolean interacts2D(double fXMin, double fYMin, double fXMax, double fYMax) {
    return ShapeOperations2D.intersectsBox(this, fXMin, fYMin, fXMax, fYMax);
  }

  @Override
  public boolean contains2D(double fXMin, double fYMin, double fXMax, double fYMax) {
    return ShapeOperations2D.containsBox(this, fXMin, fYMin, fXMax, fYMax);
  }

  @Override
  public void setTo2DIntersection(double fX1, double fY1, double fX2, double fY2) {
    // The clipped result is written into this rectangle itself; nothing is returned.
    ShapeOperations2D.clipRectangle(this, fX1, fY1, fX2, fY2);
  }

  @Override
  public void setTo2DUnion(double fX1, double fY1, double fX2, double fY2) {
    // The union is written into this rectangle itself, widening it to cover the given box.
    ShapeOperations2D.extendRectangle(this, fX1, fY1, fX2, fY2);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new GeoBox2D(this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds(this);
  }
}

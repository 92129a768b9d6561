/*
 * A box whose move3D moves its corner point and marks the box defined, and whose 2D and 3D copies
 * are XY and XYZ bounds built from this box.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.geodesic.AbstractBox;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

public abstract class ExtentShape extends AbstractBox {

  @Override
  public void move3D(double fX, double fY, double fZ) {
    ((ILcd3DEditablePoint) getLocation()).move3D(fX, fY, fZ);
    // setDefined(true) runs after the move, so a box that was undefined is flagged as defined once
    // it has a location.
    setDefined(true);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds(this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(this);
  }
}

/*
 * A lon/lat point that can be used where a 3D editable point is needed; each 3D move or
 * translation applies only its x and y, and z is ignored.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

class Editable3DLonLatPoint extends TLcdLonLatPoint implements ILcd3DEditablePoint {
  public void move3D(ILcdPoint aPoint) {
    move2D(aPoint);
  }

  public void move3D(double aX, double aY, double aZ) {
    move2D(aX, aY);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    translate2D(aDeltaX, aDeltaY);
  }
}

/*
 * A geodesic point usable where a 3D editable point is needed; each 3D call forwards to its 2D
 * version, so heights are dropped.
 */
package com.luciad.internal.view.overlay;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.GeodesicPoint;

class PointAdapter extends GeodesicPoint implements ILcd3DEditablePoint {

  @Override
  public void move3D(ILcdPoint src) {
    move2D(src);
  }

  @Override
  public void move3D(double x, double y, double h) {
    move2D(x, y);
  }

  @Override
  public void translate3D(double dx, double dy, double dh) {
    translate2D(dx, dy);
  }
}

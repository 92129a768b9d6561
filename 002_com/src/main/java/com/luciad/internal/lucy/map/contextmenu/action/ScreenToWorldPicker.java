/*
 * Converts a screen point of a Lightspeed AWT view to a geodetic point. The pixel position is
 * scaled, picked against the view through a TLspContext, and the hit is transformed from the
 * view's world reference to a new TLcdGeodeticReference.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.map.a.au;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Point;

public final class ScreenToWorldPicker extends au<ILspAWTView> {

  private final com.luciad.view.lightspeed.TLspContext transformer;

  public ScreenToWorldPicker(com.luciad.lucy.ILcyLucyEnv lucyEnv, ILspAWTView canvas) {
    super(lucyEnv, canvas, canvas.gnP());
    transformer = new com.luciad.view.lightspeed.TLspContext(null, canvas);
  }

  @Override
  protected com.luciad.shape.ILcdPoint a(Point p, ILspAWTView canvas) throws TLcdOutOfBoundsException {
    ILspView view = transformer.getView();
    double pixelSize = view.dgd();
    // x and y are multiplied by view.dgd(); with 2.0, the AWT point (10, 20) becomes (20, 40, 0)
    // before picking.
    aj screen = new aj(p.getX() * pixelSize, p.getY() * pixelSize, 0);
    com.luciad.shape.ILcdPoint hit = view.dfZ().gst().c(screen, transformer);
    // When nothing is picked, the method returns null instead of throwing.
    if (hit == null) {
      return null;
    }
    com.luciad.transformation.i tr = new com.luciad.transformation.i();
    tr.setXYZWorldReference(view.getXYZWorldReference());
    tr.setModelReference(new TLcdGeodeticReference());
    aj pt = new aj();
    tr.d(hit, pt);
    return pt;
  }
}

/*
 * Location provider for ILcdGXYView views. The mouse position is turned into world XY through the
 * view's view-to-world transformation, and the view's XY world reference, cast to a geo reference,
 * is the source for the base class conversion.
 */
package com.luciad.internal.lucy.addons.viewlocation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

public class GxyViewLocationProvider extends AbstractViewLocationProvider {

  /**
   * The implicit super() call gives the base class default, a geodetic destination reference.
   */
  public GxyViewLocationProvider() {
  }

  public GxyViewLocationProvider(ILcdModelReference aModelReference) {
    super(aModelReference);
  }

  @Override
  protected ILcdPoint computeLocation(ILcdView aMapView, int aMouseX, int aMouseY) {
    ILcdGXYView view = (ILcdGXYView) aMapView;
    // A new point on each call, which the base class then transforms into its own shared result
    // point.
    TLcdXYPoint location = new TLcdXYPoint();
    view.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aMouseX, aMouseY, location);
    return location;
  }

  @Override
  protected com.luciad.reference.ILcdGeoReference getWorldReference(ILcdView aMapView) {
    return (com.luciad.reference.ILcdGeoReference) ((ILcdGXYView) aMapView).getXYWorldReference();
  }

  @Override
  public boolean supportsView(ILcdView aMapView) {
    return aMapView instanceof ILcdGXYView;
  }

}

/*
 * Location provider for ILspView views. Mouse coordinates are rescaled from the overlay
 * component's size to the view's size and handed to the view's dfZ() object to get a world point,
 * which the base class then converts. getLocation may afterwards divide the Z of the result.
 */
package com.luciad.internal.lucy.addons.viewlocation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.b.i;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Container;

public class LightspeedViewLocationProvider extends AbstractViewLocationProvider {

  public LightspeedViewLocationProvider() {
  }

  public LightspeedViewLocationProvider(ILcdModelReference aModelReference) {
    super(aModelReference);
  }

  @Override
  protected com.luciad.reference.ILcdGeoReference getWorldReference(ILcdView aMapView) {
    return (com.luciad.reference.ILcdGeoReference) ((ILspView) aMapView).getXYZWorldReference();
  }

  @Override
  public ILcdPoint getLocation(ILcdView aMapView, int aMouseX, int aMouseY) {
    // The base class throws IllegalArgumentException for views that are not ILspView.
    ILcdPoint location = super.getLocation(aMapView, aMouseX, aMouseY);
    // Divide the altitude by the view's factor for this kind of view transformation and reference.
    ILspView lightspeedView = (ILspView) aMapView;
    // Applies only when a point exists, the view transformation is of type i and getReference() is
    // geodetic. Otherwise the base result, including null, is returned unchanged.
    if (location != null && lightspeedView.getViewXYZWorldTransformation() instanceof i && getReference() instanceof com.luciad.reference.ILcdGeodeticReference) {
      return new R(location.getX(), location.getY(), location.getZ() / lightspeedView.bEK());
    }
    return location;
  }

  @Override
  protected ILcdPoint computeLocation(ILcdView aMapView, int aMouseX, int aMouseY) {
    ILspAWTView view = (ILspAWTView) aMapView;
    Container component = view.getOverlayComponent();
    // Ratio of view width to overlay width: a view 2000 wide under a 1000-wide overlay gives 2.0,
    // so mouse (10, 20) becomes (20, 40). The same width ratio scales both axes, and a zero-sized
    // overlay keeps the factor at 1.0 to avoid dividing by zero.
    double scale = 1.0;
    if ((component.getWidth() > 0) && (component.getHeight() > 0)) {
      scale = (double) view.getWidth() / component.getWidth();
    }
    if (view.dfZ() != null) {
      ILcdPoint location = view.dfZ().gst().c(new TLcdXYPoint(aMouseX * scale, aMouseY * scale), new TLspContext(null, view));
      return location;
    }
    // Without a dfZ() object no point is computed, so getLocation returns null.
    return null;
  }

  @Override
  public boolean supportsView(ILcdView aMapView) {
    return aMapView instanceof ILspView;
  }

}

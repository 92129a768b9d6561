/*
 * Styles point lists that draw VPF features by handing each painted object to a delegate styler
 * built from a GeoSym provider, which is given directly or looked up by product id. The styling
 * chosen depends on the geometry the feature implements.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.GeoSymProviderRegistry;
import com.luciad.internal.format.vpf.VpfPainterStyler;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

public class TLcdVPFPointListPainter extends TLcdGXYPointListPainter {

  private VpfPainterStyler delegate;

  public TLcdVPFPointListPainter(TLcdVPFGeoSymProvider aGeoSymProvider) {
    delegate = new VpfPainterStyler(aGeoSymProvider);
  }

  public TLcdVPFPointListPainter(String aGeoSymProductId) {
    delegate = new VpfPainterStyler(GeoSymProviderRegistry.getGeoSymLookup().getProvider(aGeoSymProductId));
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // Complex polygons are tested before polylines, so a feature implementing both gets area
    // icons.
    if (aObject instanceof ILcdVPFFACCFeature) {
      ILcdVPFFACCFeature vpfFeature = (ILcdVPFFACCFeature) aObject;
      if (vpfFeature instanceof ILcdComplexPolygon) {
        delegate.applyAreaIcons(this, vpfFeature);
      }
      else if (vpfFeature instanceof ILcdPolyline) {
        delegate.applyLineIcon(this, vpfFeature);
      }
      else {
        // VPF features of neither geometry, and non-VPF objects below, end up with the same
        // default style.
        delegate.applyDefaultStyle(this);
      }
    }
    else {
      delegate.applyDefaultStyle(this);
    }
  }
}

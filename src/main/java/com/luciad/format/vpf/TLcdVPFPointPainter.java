/*
 * Paints VPF point features with an icon that the GeoSym provider supplies for each feature. It
 * falls back to a shared default icon when there is no provider, when the object is not a VPF FACC
 * feature, or when the provider returns no icon. The selection icon is set to the same fixed shape
 * icon on every call.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdShapeIcon;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.internal.format.vpf.GeoSymProvider;
import com.luciad.internal.format.vpf.GeoSymProviderRegistry;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

/**
 * A {@link com.luciad.view.gxy.ILcdGXYPainter GXY painter} to paint VPF point features.
 */
public class TLcdVPFPointPainter extends TLcdGXYIconPainter {

  /**
   * Static, so every painter instance shares this one fallback icon.
   */
  private static final TLcdVectorIcon DEFAULT_ICON = new TLcdVectorIcon();
  private ILcdIcon selectionIcon = new TLcdShapeIcon((short) 13);
  private GeoSymProvider geoSymProvider;

  public TLcdVPFPointPainter(TLcdVPFGeoSymProvider aGeoSymProvider) {
    geoSymProvider = aGeoSymProvider;
  }

  public TLcdVPFPointPainter(String aGeoSymProductId) {
    // If this lookup yields null, the check in setObject makes every feature use DEFAULT_ICON.
    geoSymProvider = GeoSymProviderRegistry.getGeoSymLookup().getProvider(aGeoSymProductId);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);

    ILcdIcon icon = null;
    if (aObject instanceof ILcdVPFFACCFeature) {
      ILcdVPFFACCFeature vpf_feature = (ILcdVPFFACCFeature) aObject;
      if (geoSymProvider != null) {
        icon = geoSymProvider.getPointIcon(vpf_feature);
      }
    }

    if (icon == null) {
      icon = DEFAULT_ICON;
    }

    setIcon(icon);
    setSelectionIcon(selectionIcon);
  }
}

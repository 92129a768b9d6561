/*
 * Exposes GeoSym icons and symbol ids for FACC features by wrapping one internal GeoSym provider
 * per product id and forwarding each query to it unchanged. getInstance builds these wrappers
 * lazily from the shared default scaling settings and caches them in a static map. Each path
 * setter first updates the internal provider's global path and then empties that cache, so
 * wrappers obtained afterwards are built against the new path.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.vpf.GeoSymProvider;
import com.luciad.internal.geosym.TLinGeoSymProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides GeoSym icons and symbol ids for VPF FACC features.
 */
public class TLcdVPFGeoSymProvider implements GeoSymProvider {

  /**
   * Cache keyed by product id. An entry is added only when the internal lookup returns a provider,
   * and clearCache drops all entries at once.
   */
  private static Map<String, TLcdVPFGeoSymProvider> providers = new HashMap<String, TLcdVPFGeoSymProvider>();

  /**
   * Has no effect.
   */
  public static void setClassTrace(boolean aClassTrace) {
  }

  /**
   * Cached wrappers were created under the previous paths, so they are discarded here and the
   * paths of the other setters are handled the same way.
   */
  public static void setFullSymPath(String aFullSymPath) {
    TLinGeoSymProvider.setFullSymPath(aFullSymPath);
    clearCache();
  }

  public static void setAttexpPath(String aAttexpPath) {
    TLinGeoSymProvider.setAttexpPath(aAttexpPath);
    clearCache();
  }

  public static void setCodePath(String aCodePath) {
    TLinGeoSymProvider.setCodePath(aCodePath);
    clearCache();
  }

  public static void setTextPath(String aTextPath) {
    TLinGeoSymProvider.setTextPath(aTextPath);
    clearCache();
  }

  public static void setColorPath(String aColorPath) {
    TLinGeoSymProvider.setColorPath(aColorPath);
    clearCache();
  }

  public static void setIconPath(String aIconPath) {
    TLinGeoSymProvider.setIconPath(aIconPath);
    clearCache();
  }

  public static TLcdVPFGeoSymProvider getInstance(String aGeoSymProductId) {
    TLcdVPFGeoSymProvider vpfGeoSymProvider = providers.get(aGeoSymProductId);
    if (vpfGeoSymProvider == null) {
      TLinGeoSymProvider geoSymProvider = TLinGeoSymProvider.getInstance(aGeoSymProductId, TLcdVPFGeoSymDefaults.settings);
      // A null internal provider is neither wrapped nor cached, so null is returned and a later
      // call with the same id repeats the lookup.
      if (geoSymProvider != null) {
        vpfGeoSymProvider = new TLcdVPFGeoSymProvider(geoSymProvider);
        providers.put(aGeoSymProductId, vpfGeoSymProvider);
      }
    }
    return vpfGeoSymProvider;
  }

  private static void clearCache() {
    providers.clear();
  }

  /**
   * Set once by the private constructor. Wrappers handed out before a path change keep this
   * provider.
   */
  private TLinGeoSymProvider geoSymProvider;

  private TLcdVPFGeoSymProvider(TLinGeoSymProvider aGeoSymProvider) {
    geoSymProvider = aGeoSymProvider;
  }

  @Override
  public ILcdIcon getPointIcon(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getPointIcon(aFeature);
  }

  @Override
  public ILcdIcon getLineIcon(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getLineIcon(aFeature);
  }

  @Override
  public ILcdIcon getAreaPointIcon(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getAreaPointIcon(aFeature);
  }

  @Override
  public ILcdIcon getAreaLineIcon(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getAreaLineIcon(aFeature);
  }

  @Override
  public ILcdIcon getAreaFillIcon(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getAreaFillIcon(aFeature);
  }

  public String[] getPointSymbolIds(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getPointSymbolIds(aFeature);
  }

  public String[] getLineSymbolIds(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getLineSymbolIds(aFeature);
  }

  public String[] getAreaPointSymbolIds(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getAreaPointSymbolIds(aFeature);
  }

  public String[] getAreaLineSymbolIds(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getAreaLineSymbolIds(aFeature);
  }

  public String[] getAreaFillSymbolIds(ILcdVPFFACCFeature aFeature) {
    return geoSymProvider.getAreaFillSymbolIds(aFeature);
  }
}

package com.luciad.fusion.client.view.gxy;

import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.internal.fusion.client.view.TLinGeoSymUtil;
import com.luciad.internal.fusion.client.view.gxy.GeoSymStyleProvider;
import com.luciad.internal.fusion.util.OptionalComponents;
import com.luciad.model.ILcdModel;

/**
 * Factory to create style providers for Fusion vector layers.
 * This factory creates a style provider for models that are associated with a geosym file.
 */
public class TLfnGeoSymGXYStyleProviderFactory implements ILfnVectorGXYStyleProviderFactory {

  @Override
  public boolean canCreateStyleProvider(ILcdModel aModel) {
    if (!OptionalComponents.vpfAvailable) {
      // GeoSym requires VPF, hence if VPF is not available, geosym cannot be used.
      return false;
    }

    // True only when a GeoSym provider can be found for the model.
    return TLinGeoSymUtil.getGeoSymProvider(aModel) != null;
  }

  @Override
  public ALfnVectorGXYStyleProvider createStyleProvider(ILcdModel aModel) {
    // Unlike canCreateStyleProvider, this does not check VPF availability. It returns null when
    // the model has no GeoSym provider.
    TLcdVPFGeoSymProvider geoSymProvider = TLinGeoSymUtil.getGeoSymProvider(aModel);
    if (geoSymProvider != null) {
      return new GeoSymStyleProvider(geoSymProvider);
    }
    return null;
  }

}

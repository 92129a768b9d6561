package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link RasterInfoProvider} that hands each question to the providers it holds: the ones added
 * with {@link #add}, in that order, then the services of the given type that are registered on the
 * Lucy environment at the time of the question.
 */
public class CompositeRasterInfo implements RasterInfoProvider {

  private final List<RasterInfoProvider> providers = new ArrayList<RasterInfoProvider>();
  private final ILcyLucyEnv lucyEnv;
  private final Class<? extends RasterInfoProvider> serviceType;

  public CompositeRasterInfo() {
    this(null, null);
  }

  public CompositeRasterInfo(ILcyLucyEnv aLucyEnv, Class<? extends RasterInfoProvider> aServiceType) {
    lucyEnv = aLucyEnv;
    serviceType = aServiceType;
  }

  public void add(RasterInfoProvider aProvider) {
    providers.add(aProvider);
  }

  private List<RasterInfoProvider> getProviders() {
    List<RasterInfoProvider> result = new ArrayList<RasterInfoProvider>(providers);
    if (lucyEnv != null && serviceType != null) {
      result.addAll(lucyEnv.getServices(serviceType));
    }
    return result;
  }

  /**
   * Returns the first provider that knows both the layer and the raster object.
   */
  private RasterInfoProvider findProvider(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    for (RasterInfoProvider provider : getProviders()) {
      if (provider.isRasterView(aLayer, aView) && provider.isRasterData(aLayer, aView, aRaster)) {
        return provider;
      }
    }
    throw new IllegalArgumentException("No raster information available for " + aRaster + " in layer " + aLayer);
  }

  /**
   * Same question as {@link #isRasterView}: whether any provider knows the layer.
   */
  public boolean isRasterLayer(ILcdLayer aLayer, ILcdView aView) {
    return isRasterView(aLayer, aView);
  }

  @Override
  public boolean isRasterView(ILcdLayer aLayer, ILcdView aView) {
    for (RasterInfoProvider provider : getProviders()) {
      if (provider.isRasterView(aLayer, aView)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public double getPixelDensity(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel) {
    return findProvider(aLayer, aView, aRaster).getPixelDensity(aLayer, aView, aRaster, aLevel);
  }

  @Override
  public int getLevelCount(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    return findProvider(aLayer, aView, aRaster).getLevelCount(aLayer, aView, aRaster);
  }

  @Override
  public boolean isRasterData(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    for (RasterInfoProvider provider : getProviders()) {
      if (provider.isRasterView(aLayer, aView) && provider.isRasterData(aLayer, aView, aRaster)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    return findProvider(aLayer, aView, aRaster).getBounds(aLayer, aView, aRaster);
  }

  @Override
  public ILcdBounds getLevelBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel) {
    return findProvider(aLayer, aView, aRaster).getLevelBounds(aLayer, aView, aRaster, aLevel);
  }
}

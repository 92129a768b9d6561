/*
 * Pairs a multilevel image mosaic with a multilevel raster so one object serves both views. Levels
 * come from the mosaic, while raster access, cache calls and dispose go to the raster. The
 * configuration is copied from the mosaic once, taking bounds from the mosaic's getBounds.
 * Instances come only from the static create method, which returns the given mosaic unchanged when
 * it already pairs with the same raster object.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.util.ILcdDisposable;

/**
 * This multilevel mosaic combines a given multilevel mosaic with a given multilevel raster. The levels and the
 * configuration are taken from the mosaic, while all raster and cache calls are forwarded to the raster.
 */
class HybridMultilevelMosaicFactory extends ALcdMultilevelImageMosaic implements ILcdMultilevelRaster, ILcdDisposable {

  private final ALcdMultilevelImageMosaic wrappedMosaic;
  private final ILcdMultilevelRaster raster;
  private final Configuration configuration;


  /**
   * Reuse tests raster identity with ==, not equals. For example, create(create(m, r), r) returns
   * the inner hybrid, but create(create(m, r), r2) wraps it in a new layer, even if r2 equals r.
   */
  public static HybridMultilevelMosaicFactory create(ALcdMultilevelImageMosaic aMosaic, ILcdMultilevelRaster aRaster) {
    if (aMosaic instanceof HybridMultilevelMosaicFactory) {
      HybridMultilevelMosaicFactory hybrid = (HybridMultilevelMosaicFactory) aMosaic;
      if (hybrid.raster == aRaster) {
        return hybrid;
      }
    }
    return new HybridMultilevelMosaicFactory(aMosaic, aRaster);
  }

  private HybridMultilevelMosaicFactory(ALcdMultilevelImageMosaic aMosaic, ILcdMultilevelRaster aRaster) {
    wrappedMosaic = aMosaic;
    raster = aRaster;
    // Built once here, and getConfiguration returns this copy rather than querying the wrapped
    // mosaic again.
    configuration = ALcdMultilevelImageMosaic.Configuration.newBuilder()
                                                           .semantics(aMosaic.getConfiguration().getSemantics())
                                                           .imageReference(aMosaic.getConfiguration().getImageReference())
                                                           .numberOfLevels(aMosaic.getConfiguration().getNumberOfLevels())
                                                           .bounds(wrappedMosaic.getBounds())
                                                           .levelRelationship(aMosaic.getConfiguration().getLevelRelationship())
                                                           .build();
  }

  @Override
  public ALcdImageMosaic getLevel(int aLevel) {
    // Levels come from the mosaic while getRasterCount comes from the raster, so the two counts
    // are read from different objects.
    return wrappedMosaic.getLevel(aLevel);
  }

  @Override
  public int getRasterCount() {
    return raster.getRasterCount();
  }

  @Override
  public ILcdRaster getRaster(int aLevel) {
    return raster.getRaster(aLevel);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    raster.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return raster.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return raster.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    raster.clearCache();
  }

  @Override
  public void dispose() {
    // Only the raster is disposed; the wrapped mosaic is left untouched, and a raster that is not
    // ILcdDisposable makes this a no-op.
    if (raster instanceof ILcdDisposable) {
      ((ILcdDisposable) raster).dispose();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Unlike the other hybrids, super.equals is not consulted; equality rests on the copied
    // configuration, the mosaic and the raster.
    if (!(o instanceof HybridMultilevelMosaicFactory)) return false;

    HybridMultilevelMosaicFactory that = (HybridMultilevelMosaicFactory) o;

    if (configuration != null ? !configuration.equals(that.configuration) : that.configuration != null) return false;
    if (wrappedMosaic != null ? !wrappedMosaic.equals(that.wrappedMosaic) : that.wrappedMosaic != null) return false;
    if (raster != null ? !raster.equals(that.raster) : that.raster != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same three fields that equals compares.
    int result = wrappedMosaic != null ? wrappedMosaic.hashCode() : 0;
    result = 31 * result + (raster != null ? raster.hashCode() : 0);
    result = 31 * result + (configuration != null ? configuration.hashCode() : 0);
    return result;
  }

  @Override
  public Configuration getConfiguration() {
    return configuration;
  }
}

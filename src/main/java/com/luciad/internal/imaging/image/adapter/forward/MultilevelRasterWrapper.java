/*
 * Presents a multilevel image and a multilevel raster as one object. Level and configuration
 * queries go to the image. Raster count, per-level rasters and the key-value cache go to the
 * raster. The raster may be null: raster queries then answer 0 or null, and cache writes and
 * clears do nothing. The image is used without a null check. Disposal reaches only the raster, and
 * only when it is disposable. Equality and hash code cover both wrapped objects.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.util.ILcdDisposable;

/**
 * An extension of ALcdMultilevelImage that wraps the given ALcdMultilevelImage and ILcdMultilevelRaster.
 * Image calls are delegated to the wrapped image, raster calls to the wrapped raster.
 */
class MultilevelRasterWrapper extends ALcdMultilevelImage implements ILcdMultilevelRaster, ILcdDisposable {
  private ALcdMultilevelImage multilevelImage;
  private ILcdMultilevelRaster multilevelRaster;

  MultilevelRasterWrapper(ALcdMultilevelImage imageToWrap, ILcdMultilevelRaster rasterToWrap) {
    this.multilevelImage = imageToWrap;
    this.multilevelRaster = rasterToWrap;
  }

  @Override
  public ALcdBasicImage getLevel(int aLevel) {
    return multilevelImage.getLevel(aLevel);
  }

  @Override
  public Configuration getConfiguration() {
    return multilevelImage.getConfiguration();
  }

  @Override
  public int getRasterCount() {
    // Without a raster the wrapper reports no raster levels, even when the image has levels.
    if (multilevelRaster != null) {
      return multilevelRaster.getRasterCount();
    } else {
      return 0;
    }
  }

  @Override
  public ILcdRaster getRaster(int aLevel) {
    if (multilevelRaster != null) {
      return multilevelRaster.getRaster(aLevel);
    } else {
      return null;
    }
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (multilevelRaster != null) {
      multilevelRaster.insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    if (multilevelRaster != null) {
      return multilevelRaster.getCachedObject(aKey);
    } else {
      return null;
    }
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    if (multilevelRaster != null) {
      return multilevelRaster.removeCachedObject(aKey);
    } else {
      return null;
    }
  }

  @Override
  public void clearCache() {
    if (multilevelRaster != null) {
      multilevelRaster.clearCache();
    }
  }

  /**
   * The wrapped image is not disposed here.
   */
  @Override
  public void dispose() {
    if(multilevelRaster instanceof ILcdDisposable) {
      ((ILcdDisposable) multilevelRaster).dispose();
    }
  }

  /**
   * Two wrappers are equal when their images are equal or both null, and their rasters are equal
   * or both null.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MultilevelRasterWrapper)) return false;

    MultilevelRasterWrapper that = (MultilevelRasterWrapper) o;

    if(multilevelImage != null ? !multilevelImage.equals(that.multilevelImage) : that.multilevelImage != null) return false;
    if(multilevelRaster != null ? !multilevelRaster.equals(that.multilevelRaster) : that.multilevelRaster != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Computed as 31 * imageHash + rasterHash over the same two fields equals compares, with 0 for
    // a null field.
    int result = multilevelImage != null ? multilevelImage.hashCode() : 0;
    result = 31 * result + (multilevelRaster != null ? multilevelRaster.hashCode() : 0);
    return result;
  }
}

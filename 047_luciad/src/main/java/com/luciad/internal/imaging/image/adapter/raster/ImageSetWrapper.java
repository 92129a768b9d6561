/*
 * Combines an ImageSet with a RasterModel. Image-set queries (getImage, getConfiguration,
 * getImageConfiguration) go to the delegate set, while raster-model queries (size, getLevel, the
 * cache calls and dispose) go to the raster model. A null raster model makes the raster side
 * empty: size is 0, lookups return null, and cache writes and clears do nothing. Equality and hash
 * code depend on both wrapped objects.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.band.ImageConfiguration;
import com.luciad.imaging.ImageLevel;
import com.luciad.imaging.ImageSet;
import com.luciad.imaging.ImageSetConfiguration;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.util.Disposable;

/**
 * Wraps an image set with a raster model.
 */
class ImageSetWrapper extends ImageSet implements RasterModel, Disposable {
  private ImageSet delegate;
  private RasterModel multiLevelRaster;

  ImageSetWrapper(ImageSet delegate, RasterModel multiLevelRaster) {
    this.delegate = delegate;
    this.multiLevelRaster = multiLevelRaster;
  }

  @Override
  public ImageLevel getImage(int index) {
    return delegate.getImage(index);
  }

  @Override
  public ImageSetConfiguration getConfiguration() {
    return delegate.getConfiguration();
  }

  @Override
  public int size() {
    // The level count comes from the raster model, not from the delegate's configuration count.
    return multiLevelRaster != null ? multiLevelRaster.size() : 0;
  }

  @Override
  public RasterLevel getLevel(int level) {
    return multiLevelRaster != null ? multiLevelRaster.getLevel(level) : null;
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    if (multiLevelRaster != null) {
      multiLevelRaster.insertIntoCache(key, object);
    }
  }

  @Override
  public Object getCachedObject(Object key) {
    return multiLevelRaster != null ? multiLevelRaster.getCachedObject(key) : null;
  }

  @Override
  public Object removeCachedObject(Object key) {
    return multiLevelRaster != null ? multiLevelRaster.removeCachedObject(key) : null;
  }

  @Override
  public void clearCache() {
    if (multiLevelRaster != null) {
      multiLevelRaster.clearCache();
    }
  }

  @Override
  public void dispose() {
    // Only the raster model is disposed and the delegate image set is left alone; a raster model
    // that is not Disposable makes this a no-op.
    if (multiLevelRaster instanceof Disposable) {
      ((Disposable) multiLevelRaster).dispose();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ImageSetWrapper)) return false;

    ImageSetWrapper that = (ImageSetWrapper) o;

    // This comparison handles null, so two wrappers with null delegates count as equal here.
    if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null)
      return false;
    if (multiLevelRaster != null ? !multiLevelRaster.equals(that.multiLevelRaster) : that.multiLevelRaster != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = delegate != null ? delegate.hashCode() : 0;
    // Uses the usual 31-multiplier combination over the same two fields that equals compares,
    // which keeps hashCode consistent with equals.
    result = 31 * result + (multiLevelRaster != null ? multiLevelRaster.hashCode() : 0);
    return result;
  }

  @Override
  public ImageConfiguration getImageConfiguration() {
    // Returns the same object as getConfiguration, so both calls report the delegate's
    // configuration.
    return getConfiguration();
  }
}

/*
 * Joins one RasterLevel and the MosaicImage built from it into a single PagedImage, so one object
 * acts both as a tiled image and as a raster level. Tile requests through getTile go to the mosaic
 * image. Each raster-style query or change (tile geometry, pixel density, values, default value,
 * color model, cache) is passed to the wrapped raster level. The paging descriptor is the mosaic
 * image's own descriptor, and both wrapped objects are exposed through getWrappedRaster and
 * getDataset.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.MosaicImage;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.Tile;
import com.luciad.internal.imaging.image.PagedImage;

import java.awt.image.ColorModel;

class RasterLevelAdapter extends PagedImage implements ImageDataProvider, RasterWrapper {

  private final RasterLevel raster;
  private final MosaicImage mosaicImage;

  /**
   * mosaicImage must not be null, since its descriptor is read before any field is set. Raster is
   * later dereferenced by equals and hashCode without null checks.
   */
  public RasterLevelAdapter(RasterLevel raster, MosaicImage mosaicImage) {
    super(mosaicImage.getMosaicDescriptor());
    this.raster = raster;
    this.mosaicImage = mosaicImage;
  }

  public MosaicImage getMosaicImage() {
    return mosaicImage;
  }

  @Override
  public BasicImage getTile(long tileX, long tileY) {
    // Tile indices are passed in mosaic (x, y) order, unlike retrieveTile, which takes row first
    // and then column.
    return mosaicImage.getTile(tileX, tileY);
  }

  public RasterLevel getRaster() {
    return raster;
  }

  @Override
  public RasterLevel getWrappedRaster() {
    return getRaster();
  }

  @Override
  public ImageBase getDataset() {
    return getMosaicImage();
  }

  @Override
  public double getTileWidth() {
    return getRaster().getTileWidth();
  }

  @Override
  public double getTileHeight() {
    return getRaster().getTileHeight();
  }

  @Override
  public int getTileRowCount() {
    return getRaster().getTileRowCount();
  }

  @Override
  public int getTileColumnCount() {
    return getRaster().getTileColumnCount();
  }

  @Override
  public double getPixelDensity() {
    return getRaster().getPixelDensity();
  }

  @Override
  public int getType() {
    return getRaster().getType();
  }

  @Override
  public int getPixelSize() {
    return getRaster().getPixelSize();
  }

  @Override
  public int getDefaultValue() {
    return getRaster().getDefaultValue();
  }

  @Override
  public void setDefaultValue(int defaultValue) {
    // Changes the shared raster level itself, so every other user of that level sees the new
    // default value.
    getRaster().setDefaultValue(defaultValue);
  }

  @Override
  public Tile retrieveTile(int rowIndex, int columnIndex) {
    return getRaster().retrieveTile(rowIndex, columnIndex);
  }

  @Override
  public int retrieveValue(double geoX, double geoY) {
    // Coordinates are handed to the raster level as given, with no conversion from the mosaic's
    // space.
    return getRaster().retrieveValue(geoX, geoY);
  }

  @Override
  public ColorModel getColorModel() {
    return getRaster().getColorModel();
  }

  @Override
  public void setColorModel(ColorModel colorModel) {
    // Like setDefaultValue, this changes the wrapped raster level rather than any state held here.
    getRaster().setColorModel(colorModel);
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    // Cache entries live in the raster level, so they are shared with anyone else using that
    // level's cache.
    getRaster().insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    return getRaster().getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return getRaster().removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    getRaster().clearCache();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RasterLevelAdapter)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    RasterLevelAdapter that = (RasterLevelAdapter) o;

    // Both fields are compared with equals directly, so they are expected to be non-null.
    if (!mosaicImage.equals(that.mosaicImage)) {
      return false;
    }
    if (!raster.equals(that.raster)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mixes the same two fields as equals on top of the PagedImage hash.
    result = 31 * result + raster.hashCode();
    result = 31 * result + mosaicImage.hashCode();
    return result;
  }
}

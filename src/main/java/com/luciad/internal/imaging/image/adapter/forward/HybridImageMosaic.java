/*
 * Adapts an image mosaic so it can also be used as an ILcdRaster. Tile images come from the
 * wrapped ALcdImageMosaic, while every raster query, setter and cache operation is passed straight
 * to the wrapped ILcdRaster. Both wrapped objects are set once at construction. The unwrap methods
 * return either side directly, and equality and hashing combine the superclass state with both
 * wrapped objects.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.internal.imaging.image.ALinImageMosaic;

import java.awt.image.ColorModel;

/**
 * Hybrid mosaic, wrapping an {@link com.luciad.format.raster.ILcdRaster} instance.
 * All calls to the raster are forwarded to the wrapped raster.
 */
class HybridImageMosaic extends ALinImageMosaic implements ILinImageWrapper, ILinRasterWrapper {

  private final ILcdRaster fRaster;
  private final ALcdImageMosaic mosaic;

  public HybridImageMosaic(ILcdRaster aRaster, ALcdImageMosaic aImageMosaic) {
    // The configuration seen through ALinImageMosaic comes from the mosaic, not from the raster; a
    // null aImageMosaic throws a NullPointerException here, before any field is set.
    super(aImageMosaic.getConfiguration());
    fRaster = aRaster;
    mosaic = aImageMosaic;
  }

  public ALcdImageMosaic getMosaic() {
    return mosaic;
  }

  @Override
  public ALcdBasicImage getTile(long aTileX, long aTileY) {
    // Mosaic tiles use long tile indices, while retrieveTile below uses the raster's int row and
    // column; this class does not translate one numbering into the other.
    return mosaic.getTile(aTileX, aTileY);
  }

  public ILcdRaster getRaster() {
    return fRaster;
  }

  @Override
  public ILcdRaster unWrapRaster() {
    return getRaster();
  }

  @Override
  public ALcdImage unWrapImage() {
    return getMosaic();
  }

  @Override
  public double getTileWidth() {
    // From here down, tile geometry and pixel data are the raster's, so the ILcdRaster view
    // reports the raster's tiling even where the mosaic tiles differently.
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
  public void setDefaultValue(int aValue) {
    // The setter changes the wrapped raster itself, so every other holder of that raster sees the
    // new default value.
    getRaster().setDefaultValue(aValue);
  }

  @Override
  public ILcdTile retrieveTile(int aRow, int aColumn) {
    return getRaster().retrieveTile(aRow, aColumn);
  }

  @Override
  public int retrieveValue(double aX, double aY) {
    return getRaster().retrieveValue(aX, aY);
  }

  @Override
  public ColorModel getColorModel() {
    return getRaster().getColorModel();
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    getRaster().setColorModel(aColorModel);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache belongs to the raster, so entries are shared with anyone else using that raster
    // directly.
    getRaster().insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return getRaster().getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return getRaster().removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    getRaster().clearCache();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof HybridImageMosaic)) return false;
    if (!super.equals(o)) return false;

    HybridImageMosaic that = (HybridImageMosaic) o;

    // Both wrapped objects take part, in addition to whatever the superclass compares.
    if (!mosaic.equals(that.mosaic)) return false;
    if (!fRaster.equals(that.fRaster)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same three components as equals, so equal instances produce equal hash codes.
    int result = super.hashCode();
    result = 31 * result + fRaster.hashCode();
    result = 31 * result + mosaic.hashCode();
    return result;
  }
}

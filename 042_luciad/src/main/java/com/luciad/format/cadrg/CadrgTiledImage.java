/*
 * Presents one CADRG mosaic both as a tiled raster and as a geo-referenced image. The constructor
 * builds a BasicTiledRaster from the bounds, tile size, tile grid and pixel density with default
 * value 216. It then wraps that same raster in a raster image adapter over a geodetic reference on
 * a default GeodeticDatum. Raster methods forward to the raster, while retrieveData and
 * getConfiguration forward to the adapter, so both views read the same tiles and the same cache.
 * The series info is only stored and returned.
 */
package com.luciad.format.cadrg;

import com.luciad.format.raster.BasicTiledRaster;
import com.luciad.format.raster.Tile;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.imaging.ImageKind;
import com.luciad.imaging.ImageSemantics;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.awt.image.ColorModel;

/**
 * Handles CADRG image data. The raster operations are delegated to a tiled raster; the image
 * operations are delegated to a geodetically referenced image created from that raster.
 */
public class CadrgTiledImage extends com.luciad.imaging.GeoImage implements com.luciad.format.raster.TiledRaster, com.luciad.internal.format.raster.RasterBackedImage {

  private CadrgSeriesInfo imageSpec;
  private final com.luciad.format.raster.TiledRaster tiledRaster;
  private final com.luciad.imaging.GeoImage geoModel;

  public CadrgTiledImage(ILcdBounds aBounds,
                         double aTileWidth,
                         double aTileHeight,
                         Tile[][] aTiles,
                         double aPixelDensity,
                         CadrgSeriesInfo aSeriesInfo) {
    // CadrgElementBuilder supplies the tile grid, the tile size in degrees and the density it
    // derived from the frame entry's pixel counts.
    tiledRaster = new BasicTiledRaster(
        aBounds,
        aTileWidth,
        aTileHeight,
        aTiles,
        aPixelDensity,
        216,
        null);
    imageSpec = aSeriesInfo;
    // use the default RGB color model if the raster has none
    ColorModel tempColorModel =
        tiledRaster.getColorModel() == null ? ColorModel.getRGBdefault() : tiledRaster.getColorModel();
    // The builder result is cast through Object, so the GeoImage type is checked only at run time;
    // pixelAligned and ImageKind.RASTER configure the adapter as a pixel-aligned raster.
    geoModel = (com.luciad.imaging.GeoImage) (Object)
        com.luciad.internal.imaging.image.adapter.raster.RasterImageAdapter
            .newBuilder(new TLcdGeodeticReference(new GeodeticDatum()))
            .raster(tiledRaster)
            .pixelAligned(true)
            .kind(ImageKind.RASTER)
            .semantics(ImageSemantics.newBuilder().colorModel(tempColorModel).build())
            .build();
  }

  public CadrgSeriesInfo getImageSpec() {
    return imageSpec;
  }

  @Override
  public double getTileWidth() {
    return tiledRaster.getTileWidth();
  }

  @Override
  public double getTileHeight() {
    return tiledRaster.getTileHeight();
  }

  @Override
  public int getTileRowCount() {
    return tiledRaster.getTileRowCount();
  }

  @Override
  public int getTileColumnCount() {
    return tiledRaster.getTileColumnCount();
  }

  @Override
  public double getPixelDensity() {
    return tiledRaster.getPixelDensity();
  }

  @Override
  public int getType() {
    return tiledRaster.getType();
  }

  @Override
  public int getPixelSize() {
    return tiledRaster.getPixelSize();
  }

  @Override
  public int getDefaultValue() {
    return tiledRaster.getDefaultValue();
  }

  @Override
  public void setDefaultValue(int aDefaultValue) {
    // The adapter wraps this same raster instance, so a new default value is seen through both
    // views.
    tiledRaster.setDefaultValue(aDefaultValue);
  }

  @Override
  public Tile retrieveTile(int aRow, int aColumn) {
    return tiledRaster.retrieveTile(aRow, aColumn);
  }

  @Override
  public int retrieveValue(double aX, double aY) {
    return tiledRaster.retrieveValue(aX, aY);
  }

  @Override
  public ColorModel getColorModel() {
    return tiledRaster.getColorModel();
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    tiledRaster.setColorModel(aColorModel);
  }

  @Override
  public ILcdBounds getBounds() {
    return tiledRaster.getBounds();
  }

  /**
   * Cache entries live in the shared raster, so clearCache removes them for the image view as
   * well.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    tiledRaster.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return tiledRaster.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return tiledRaster.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    tiledRaster.clearCache();
  }

  @Override
  public com.luciad.imaging.ImageData retrieveData(long aRecursion, long aFlags) {
    return geoModel.retrieveData(aRecursion, aFlags);
  }

  @Override
  public com.luciad.imaging.ImageConfiguration getConfiguration() {
    return geoModel.getConfiguration();
  }

  public com.luciad.imaging.BaseImageConfiguration getDescriptor() {
    // Returns the adapter's configuration, typed as the broader BaseImageConfiguration.
    return getConfiguration();
  }
}

package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.awt.image.ColorModel;

/**
 * An {@link ILcdRaster} implementation for CADRG rasters.
 */
public class TLcdCADRGRaster extends ALcdImageMosaic implements ILcdRaster {

  /**
   * Stays whatever the constructor was given, possibly null. Nothing here reads it except the
   * getter.
   */
  private TLcdCADRGBoundaryRectangleDescriptor cadrgBoundaryRectangleDescriptor;

  /**
   * The ILcdRaster, tiling, cache and bounds methods all delegate to this raster. Only getTile and
   * getConfiguration go through imageMosaic, which is built on top of the same raster.
   */
  private final ILcdRaster raster;
  private final ALcdImageMosaic imageMosaic;

  /**
   * Constructs a CADRG raster from the given data and properties.
   *
   * @param aBounds the spatial coordinates of the CADRG raster in real world coordinates.
   * @param aTileWidth width of the tiles in real world coordinates.
   * @param aTileHeight height of the tiles in real world coordinates.
   * @param aTiles tiles in this CADRG.
   * @param aPixelDensity the density of the samples in the CADRG.
   * @param aCADRGBoundaryRectangleDescriptor
   *          the {@link TLcdCADRGBoundaryRectangleDescriptor} that describes the source data
   */
  public TLcdCADRGRaster(ILcdBounds aBounds, double aTileWidth, double aTileHeight, ILcdTile[][] aTiles, double aPixelDensity,
                         TLcdCADRGBoundaryRectangleDescriptor aCADRGBoundaryRectangleDescriptor) {
    // 216 is given as the default value. It matches the value used for 8-bit tiles in
    // TLcdCADRGRasterFactory and TLcdCADRGTile.
    raster = new TLcdRaster(aBounds, aTileWidth, aTileHeight, aTiles, aPixelDensity, 216, null);
    cadrgBoundaryRectangleDescriptor = aCADRGBoundaryRectangleDescriptor;
    // Falls back to the default RGB model so the band semantics below always receive a non-null
    // color model.
    ColorModel colorModel = raster.getColorModel() == null ? ColorModel.getRGBdefault() : raster.getColorModel();
    // The color model is fixed into the mosaic's semantics here. setColorModel later only changes
    // the wrapped raster, not imageMosaic. The cast assumes the builder returns an ALcdImageMosaic
    // for a tiled raster, and a ClassCastException follows otherwise.
    imageMosaic = (ALcdImageMosaic) TLinImageAdapterBuilder.newBuilder(new TLcdGeodeticReference(new TLcdGeodeticDatum()))
                                                           .raster(raster)
                                                           .sparse(true)
                                                           .samplingMode(ELcdImageSamplingMode.AREA)
                                                           .semantics(TLcdBandColorSemanticsBuilder.newBuilder().colorModel(colorModel).buildSemantics())
                                                           .build();
  }

  /**
   * Returns the {@link TLcdCADRGBoundaryRectangleDescriptor} that describes the source data
   * @return the {@link TLcdCADRGBoundaryRectangleDescriptor} that describes the source data
   */
  public TLcdCADRGBoundaryRectangleDescriptor getCADRGBoundaryRectangleDescriptor() {
    return cadrgBoundaryRectangleDescriptor;
  }

//
  // ILcdTiled / ILcdTiledImage
//

  @Override
  public double getTileWidth() {
    return raster.getTileWidth();
  }

  @Override
  public double getTileHeight() {
    return raster.getTileHeight();
  }

  @Override
  public int getTileRowCount() {
    return raster.getTileRowCount();
  }

  @Override
  public int getTileColumnCount() {
    return raster.getTileColumnCount();
  }

//
  // ILcdRaster
//

  @Override
  public double getPixelDensity() {
    return raster.getPixelDensity();
  }

  @Override
  public int getType() {
    return raster.getType();
  }

  @Override
  public int getPixelSize() {
    return raster.getPixelSize();
  }

  @Override
  public int getDefaultValue() {
    return raster.getDefaultValue();
  }

  @Override
  public void setDefaultValue(int aValue) {
    raster.setDefaultValue(aValue);
  }

  @Override
  public ILcdTile retrieveTile(int aRow, int aColumn) {
    return raster.retrieveTile(aRow, aColumn);
  }

  @Override
  public int retrieveValue(double aX, double aY) {
    return raster.retrieveValue(aX, aY);
  }

  @Override
  public ColorModel getColorModel() {
    return raster.getColorModel();
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    // Affects only the ILcdRaster view. The mosaic keeps the semantics built in the constructor.
    raster.setColorModel(aColorModel);
  }

//
  // ILcdBounded
//

  @Override
  public ILcdBounds getBounds() {
    return raster.getBounds();
  }

//
  // ILcdCache
//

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
  public ALcdBasicImage getTile(long aTileX, long aTileY) {
    return imageMosaic.getTile(aTileX, aTileY);
  }

  @Override
  public Configuration getConfiguration() {
    return imageMosaic.getConfiguration();
  }
}

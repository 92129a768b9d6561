/*
 * Lets code that expects a RenderedImage read one existing Raster and color model. Every size and
 * position getter reads the wrapped raster, and the tile grid offset equals the raster origin, so
 * tile (0,0) covers the whole raster. getData() and getTile hand out that same raster object.
 * getData(Rectangle) and copyData(WritableRaster) copy samples instead: both make or take a
 * writable raster, then fill it through the shared copy helper.
 */
package com.luciad.internal.imaging.util;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * Presents one Raster as a RenderedImage with a single tile whose grid starts at the raster's
 * origin. There are no sources or properties, so those getters return null.
 */
public class TLinAWTRasterRenderedImage implements RenderedImage {

  /**
   * The single tile of this image, and the object that getData() and getTile return directly.
   */
  private final Raster raster;
  private final ColorModel fColorModel;

  public TLinAWTRasterRenderedImage(Raster aData, ColorModel aColorModel) {
    raster = aData;
    fColorModel = aColorModel;
  }

  public Raster getRaster() {
    return raster;
  }

  @Override
  public Vector<RenderedImage> getSources() {
    return null;
  }

  @Override
  public Object getProperty(String aName) {
    return null;
  }

  @Override
  public String[] getPropertyNames() {
    return null;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  @Override
  public SampleModel getSampleModel() {
    return raster.getSampleModel();
  }

  @Override
  public int getWidth() {
    return raster.getWidth();
  }

  @Override
  public int getHeight() {
    return raster.getHeight();
  }

  @Override
  public int getMinX() {
    return raster.getMinX();
  }

  @Override
  public int getMinY() {
    return raster.getMinY();
  }

  @Override
  public int getNumXTiles() {
    return 1;
  }

  @Override
  public int getNumYTiles() {
    return 1;
  }

  @Override
  public int getMinTileX() {
    return 0;
  }

  @Override
  public int getMinTileY() {
    return 0;
  }

  @Override
  public int getTileWidth() {
    return raster.getWidth();
  }

  @Override
  public int getTileHeight() {
    return raster.getHeight();
  }

  @Override
  public int getTileGridXOffset() {
    return raster.getMinX();
  }

  @Override
  public int getTileGridYOffset() {
    return raster.getMinY();
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    // These checks run only when assertions are enabled; otherwise any tile index returns the
    // whole raster.
    assert aTileX == 0;
    assert aTileY == 0;
    return raster;
  }

  @Override
  public Raster getData() {
    return raster;
  }

  @Override
  public Raster getData(Rectangle aRect) {
    // The new raster takes the rectangle's size and location, and setRect fills only where it
    // overlaps the source. For example, a 100x100 source at (0,0) and a rect of (50,50,100,100)
    // fill only the 50x50 block at (50,50).
    WritableRaster wr = createCompatibleRaster(aRect);
    copyData(raster, wr);
    return wr;
  }

  @Override
  public WritableRaster copyData(WritableRaster outRaster) {
    if (outRaster == null) {
      // A missing target is created at the image origin with the image's width and height.
      outRaster = createCompatibleRaster(new Rectangle(getMinX(), getMinY(), getWidth(), getHeight()));
    }
    copyData(raster, outRaster);
    return outRaster;
  }

  /**
   * Keeps the source's band layout and data type at the requested size, then places the raster's
   * top-left corner at the rectangle's location.
   */
  private WritableRaster createCompatibleRaster(Rectangle aRect) {
    SampleModel sm = raster.getSampleModel();
    SampleModel nsm = sm.createCompatibleSampleModel(aRect.width, aRect.height);
    return Raster.createWritableRaster(nsm, aRect.getLocation());
  }

  /**
   * setRect copies samples only where the two rasters overlap in image coordinates, so targets of
   * any size or position are accepted.
   */
  private void copyData(Raster aInRaster, WritableRaster aOutRaster) {
    aOutRaster.setRect(aInRaster);
  }
}

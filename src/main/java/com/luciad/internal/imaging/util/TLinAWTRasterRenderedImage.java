/*
 * Wraps one existing Raster as a RenderedImage made of a single tile, so code that expects a
 * RenderedImage can read that raster directly. Size, origin, sample model, tile size and tile grid
 * offset all come from the raster, and the color model is the one given at construction. Reads of
 * the image or of tile (0, 0) return the backing raster itself. Region reads and copies go through
 * setRect into a new or given WritableRaster.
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
 * An instance of {@code java.awt.image.RenderedImage}
 * backed by an instance of {@code java.awt.image.Raster}.
 */
public class TLinAWTRasterRenderedImage implements RenderedImage {

  private final Raster raster;
  private final ColorModel fColorModel;

  /**
   * Constructor: construct an AWTRasterRenderedImage for the argument raster and
   * color model.
   *
   * @param aData       the raster data
   * @param aColorModel the color model, can be null
   */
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
  public Object getProperty(String name) {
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
    // The grid offset equals the raster origin, so the single tile (0, 0) starts exactly at (minX,
    // minY) and covers the whole raster.
    return raster.getMinX();
  }

  @Override
  public int getTileGridYOffset() {
    return raster.getMinY();
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    // Only tile (0, 0) exists; with assertions disabled, any indices still return the whole
    // raster.
    assert tileX == 0;
    assert tileY == 0;
    return raster;
  }

  @Override
  public Raster getData() {
    return raster;
  }

  @Override
  public Raster getData(Rectangle rect) {
    // The new raster has the requested size and location, and setRect fills only the part that
    // overlaps the image; the rest keeps the new raster's initial contents.
    WritableRaster wr = createCompatibleRaster(rect);
    copyData(raster, wr);
    return wr;
  }

  @Override
  public WritableRaster copyData(WritableRaster outRaster) {
    if (outRaster == null) {
      // A null target gets a raster at the image origin (minX, minY), sized to the image.
      outRaster = createCompatibleRaster(new Rectangle(getMinX(), getMinY(), getWidth(), getHeight()));
    }
    // setRect copies only where the two rasters' bounds intersect, so a target placed elsewhere
    // receives only the overlapping pixels.
    copyData(raster, outRaster);
    return outRaster;
  }

  private WritableRaster createCompatibleRaster(Rectangle rect) {
    SampleModel sm = raster.getSampleModel();
    // A compatible sample model keeps the band layout and data type but takes the new size, e.g. a
    // rect of (10, 20, 5, 5) gives a 5x5 raster whose minX is 10 and minY is 20.
    SampleModel nsm = sm.createCompatibleSampleModel(rect.width,
                                                     rect.height);
    return Raster.createWritableRaster(nsm, rect.getLocation());
  }

  private void copyData(Raster aInRaster, WritableRaster aOutRaster) {
    aOutRaster.setRect(aInRaster);
  }
}

/*
 * Builds CADRG rasters and their tiles for the abstract CADRG raster factory.
 * createRasterFromTiles derives the degree spacing of pixels, the pixel density and the tile
 * extents from a frame's pixel constants, then wraps the tiles and a boundary rectangle descriptor
 * in a TLcdCADRGRaster. createTile and createEmptyTile pick the pixel size and transparent value
 * from the decoder's color map expansion flag, so decoded and empty tiles share one pixel format.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;

class TLcdCADRGRasterFactory extends ALcdCADRGRasterFactory {

  /**
   * Shared by every tile this factory creates; its expansion flag is read each time a tile is
   * made.
   */
  private final TLcdCADRGImageDecoder imageDecoder;
  private final ILcdBuffer fBuffer;

  /**
   * Construct a TLcdCADRGRasterFactory
   *
   * @param aCreateMultilevelRasters indicates if multilevel rasters must be created
   * @param aBuffer an ILcdBuffer used to create the tiles
   * @param aCADRGImageDecoder the image decoder to decode the tiles
   */
  public TLcdCADRGRasterFactory(boolean aCreateMultilevelRasters, ILcdBuffer aBuffer, TLcdCADRGImageDecoder aCADRGImageDecoder) {
    super(aCreateMultilevelRasters);
    imageDecoder = aCADRGImageDecoder;
    fBuffer = aBuffer;
  }

  @Override
  protected ILcdRaster createRasterFromTiles(TLcdLonLatBounds aBounds, ILcdTile[][] aTiles, ALcdCADRGFrameInfo aFrameInfo) {
    TLcdCADRGFrameInfo frameInfo = (TLcdCADRGFrameInfo) aFrameInfo;
    // Degrees per pixel from the frame constants, e.g. an east-west constant of 3600 gives 0.1 and
    // a north-south constant of 900 gives 0.1, so density is 1 / 0.01 = 100 pixels per square
    // degree.
    double horizontal_interval = 360.0 / frameInfo.getEastWestPixelConstant();
    double vertical_interval = 90.0 / frameInfo.getNorthSouthPixelConstant();
    double pixel_density = 1.0 / (horizontal_interval * vertical_interval);
    // Tile extents in degrees assume 1536 pixels per tile side, e.g. 0.1 * 1536 = 153.6.
    double tile_width = horizontal_interval * 1536.0;
    double tile_height = vertical_interval * 1536.0;

    ILcdLogger logger = getLogger();
    // The corner and interval messages are only built when trace logging is on.
    if (logger != null && logger.isTraceEnabled()) {
      double minLon = aBounds.getLocation().getX(); // minLon
      double minLat = aBounds.getLocation().getY(); // minLat
      double maxLon = minLon + aBounds.getWidth();   // maxLon
      double maxLat = minLat + aBounds.getHeight();  // maxLat
      logger.trace("File [" + frameInfo.getFileName() + "]");
      logger.trace("  Zone                  = " + frameInfo.getZone());
      logger.trace("  Scale                 = " + frameInfo.getScale());
      logger.trace("  Corners: (" + minLon + ", " + maxLat + "), (" + maxLon + ", " + maxLat + ")");
      logger.trace("           (" + minLon + ", " + minLat + "), (" + maxLon + ", " + minLat + ")");
      logger.trace("  Horizontal interval   = " + horizontal_interval);
      logger.trace("  Vertical interval     = " + vertical_interval);
      logger.trace("  Pixel density         = " + pixel_density);
      logger.trace("  Horizontal resolution = " + frameInfo.getEastWestPixelSize());
      logger.trace("  Vertical resolution   = " + frameInfo.getNortSouthPixelSize());
      logger.trace("  Bounds                = " + aBounds);
    }

    TLcdCADRGBoundaryRectangleDescriptor boundary_descriptor = new TLcdCADRGBoundaryRectangleDescriptor(
        "CADRG", "VAR", frameInfo.getStringScaleFromDataSeriesCode(),
        frameInfo.getZoneCode(), frameInfo.getProducerCode(),
        frameInfo.getNortSouthPixelSize(), frameInfo.getEastWestPixelSize());

    return new TLcdCADRGRaster(aBounds, tile_width, tile_height, aTiles, pixel_density, boundary_descriptor);
  }

  @Override
  protected ILcdTile createTile(ALcdCADRGFrameInfo aFrameInfo) throws IOException {
    // Expanded color maps give 32-bit pixels with 0 as the transparent value; otherwise 8-bit
    // pixels use 216.
    int pixelSize = imageDecoder.isExpandColorMap() ? 32 : 8;
    int transparentPixel = imageDecoder.isExpandColorMap() ? 0 : 216;
    return new TLcdBufferedTile(aFrameInfo.getFileName(), 0, 256, 256, imageDecoder, fBuffer, pixelSize, transparentPixel);
  }

  @Override
  protected ILcdTile createEmptyTile() {
    // Must use the same rules as createTile so that empty tiles match decoded ones.
    int pixelSize = imageDecoder.isExpandColorMap() ? 32 : 8;
    int transparentPixel = imageDecoder.isExpandColorMap() ? 0 : 216;
    return new TLinEmptyTile(pixelSize, transparentPixel);
  }

}

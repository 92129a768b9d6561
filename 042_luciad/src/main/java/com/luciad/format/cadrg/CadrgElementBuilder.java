/*
 * Fills in the CADRG-specific steps of the inherited mosaic builder. It turns each frame file name
 * into a 256 by 256 tile read through the shared decoder, makes a placeholder tile for each grid
 * cell with no frame, and wraps a grid of tiles and its bounds into a CadrgTiledImage. The
 * decoder's RGB flag picks the pixel depth and fill value for both real and empty tiles, so the
 * two kinds always match within one builder.
 */
package com.luciad.format.cadrg;

import com.luciad.format.raster.InputStreamTile;
import com.luciad.format.raster.Tile;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.format.cadrg.CadrgFileName;
import com.luciad.internal.format.raster.EmptyTile;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;

import java.io.IOException;

/**
 * Assists with building CADRG mosaics and tiles.
 */
class CadrgElementBuilder extends com.luciad.internal.format.cadrg.CadrgMosaicBuilder {

  private final TLcdCADRGImageDecoder decoder;
  private final com.luciad.util.LoadOptions loadOptions;

  public CadrgElementBuilder(boolean aNoMatch, com.luciad.util.LoadOptions aLoadOptions, TLcdCADRGImageDecoder aDecoder) {
    super(aNoMatch);
    decoder = aDecoder;
    loadOptions = aLoadOptions;
  }

  @Override
  protected TiledRaster createMosaic(ILcd2DEditableBounds aBounds, Tile[][] aTiles, CadrgFileName aEntry) {
    // The cast requires the base builder to pass entries created as CadrgFrameEntry; any other
    // CadrgFileName subtype throws ClassCastException.
    CadrgFrameEntry entry = (CadrgFrameEntry) aEntry;
    // Degrees per pixel. For example, pixelHeight 36000 gives 0.01 and pixelWidth 9000 gives 0.01,
    // which gives a density of 10000 pixels per square degree and tiles 15.36 degrees wide and
    // high (1536 pixels per side).
    double horzInterval = 360.0 / entry.pixelHeight();
    double vertInterval = 90.0 / entry.pixelWidth();
    double pixelDensity = 1.0 / (horzInterval * vertInterval);
    double tileWidth = horzInterval * 1536.0;
    double tileHeight = vertInterval * 1536.0;
    // Create the debug logging
    Logger lLogger = getLogger();
    // Checking isTraceEnabled first skips building all the concatenated strings when tracing is
    // off.
    if (lLogger != null && lLogger.isTraceEnabled()) {
      double minX = aBounds.getLocation().getX();
      double minY = aBounds.getLocation().getY();
      double maxX = minX + aBounds.getWidth();
      double maxY = minY + aBounds.getHeight();
      lLogger.trace("File [" + entry.getFileName() + "]");
      lLogger.trace("  Zone                  = " + entry.getScaleIndex());
      lLogger.trace("  Scale                 = " + entry.getScale());
      lLogger.trace("  Corners: (" + minX + ", " + maxY + "), (" + maxX + ", " + maxY + ")");
      lLogger.trace("           (" + minX + ", " + minY + "), (" + maxX + ", " + minY + ")");
      lLogger.trace("  Horizontal interval   = " + horzInterval);
      lLogger.trace("  Vertical interval     = " + vertInterval);
      lLogger.trace("  Pixel density         = " + pixelDensity);
      lLogger.trace("  Horizontal resolution = " + entry.resolutionY());
      lLogger.trace("  Vertical resolution   = " + entry.resolutionX());
      lLogger.trace("  Bounds                = " + aBounds);
    }
    // The series info gets the fixed values "CADRG" and "VAR" plus this entry's series name, scale
    // letter, lower-case zone code and both resolutions.
    CadrgSeriesInfo imageSpec = new CadrgSeriesInfo(
        "CADRG", "VAR", entry.getSeriesName(), entry.getScaleLetter(),
        entry.getZoneCodeLower(), entry.resolutionX(), entry.resolutionY());
    // Return a new tiled image
    return new CadrgTiledImage(aBounds, tileWidth, tileHeight, aTiles, pixelDensity, imageSpec);
  }

  @Override
  protected Tile createTile(CadrgFileName aEntry) throws IOException {
    // RGB decoding gives 32-bit pixels with fill value 0; otherwise pixels are 8-bit with fill
    // value 216.
    int bitsPerPixel = decoder.isRgb() ? 32 : 8;
    int defaultValue = decoder.isRgb() ? 0 : 216;
    // Create a new tile
    return new InputStreamTile(aEntry.getFileName(),
        0, 256, 256,
        decoder, loadOptions, bitsPerPixel, defaultValue);
  }

  @Override
  protected Tile createEmptyTile() {
    // Uses the same depth and fill rule as createTile, so empty cells have the same pixel layout
    // as loaded tiles of the same mosaic.
    int bitsPerPixel = decoder.isRgb() ? 32 : 8;
    int defaultValue = decoder.isRgb() ? 0 : 216;
    return new EmptyTile(bitsPerPixel, defaultValue);
  }
}

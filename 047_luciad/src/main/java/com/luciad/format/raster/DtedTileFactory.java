/*
 * Builds DTED tiles whose decoder is wrapped for elevation correction and shading as the settings
 * ask. openTile reads the file's header for size and origin and returns a single-tile raster
 * level. createTile needs only sizes and an origin, as when the loader creates tiles from its
 * tables. Both go through createDecodedTile, which adds a one-pixel border and clips it back when
 * the double-border case applies.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.format.raster.DtedSettings;
import com.luciad.internal.format.raster.TLinCorrectedElevationTileDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;

import java.io.IOException;
import java.io.InputStream;

/**
 * Factory that creates DTED tiles, either from the header of a tile file or
 * from a given tile size.
 */
final class DtedTileFactory {

  private DtedTileFactory() {
  }

  /**
   * The stream is closed even if header parsing fails. Close errors are ignored, but a read error
   * still propagates.
   */
  public static RasterLevel openTile(String aTileFile, DtedSettings aDtedSettings) throws IOException {
    InputStream stream = aDtedSettings.getInputStreamFactory().createInputStream(aTileFile);
    UniformHeader header;
    try {
      header = UniformHeader.read(stream);
    } finally {
      try {
        stream.close();
      } catch (IOException e) {
      }
    }
    int width = header.getTileWidth();
    int height = header.getTileHeight();
    double originLongitude = header.getOriginLongitude();
    double originLatitude = header.getOriginLatitude();
    boolean doubleBorder = isSpecialSpacing(aTileFile, aDtedSettings);
    Tile tiledRaster = createTile(aTileFile, width, height, originLongitude, originLatitude, doubleBorder, header, aDtedSettings);
    ILcdBounds modelBounds = header.getBounds();
    // pixelSize is the number of samples per unit of model area. For example, 1201 by 1201 samples
    // over a 1 by 1 box give 1442401.
    double pixelSize = (width * height) / (modelBounds.getWidth() * modelBounds.getHeight());
    int underborderValue = aDtedSettings.isShaded() ? 255 : -32767;
    // Double-border tiles are wrapped in an InterpolatedRaster and others in a SingleTileRaster;
    // both use the void value chosen by the shaded flag.
    return doubleBorder ? new InterpolatedRaster(modelBounds, new Tile[][]{{tiledRaster}}, pixelSize,
                                                 underborderValue, aDtedSettings.getColorModel()) :
           new SingleTileRaster(modelBounds, tiledRaster, underborderValue, aDtedSettings.getColorModel());
  }

  public static Tile createTile(String aTileFile, int aWidth, int aHeight,
                                double aLongitude, double aLatitude,
                                boolean aDoubleBorder, UniformHeader aHeader,
                                DtedSettings aDtedSettings) {
    // Sub-blocks cover the whole dimension up to 900 samples and are 600 beyond that; for example,
    // 1201 gives 600 and 121 stays 121.
    int subWidth = aWidth <= 900 ? aWidth : 600;
    int subHeight = aHeight <= 900 ? aHeight : 600;

    return createDecodedTile(aTileFile, aWidth, aHeight, subWidth, subHeight, aLongitude, aLatitude, aDoubleBorder, aHeader, aDtedSettings);
  }

  private static Tile createDecodedTile(String aTileFile, int aWidth, int aHeight, int aSubWidth,
                                        int aSubHeight, double aLongitude, double aLatitude,
                                        boolean aDoubleBorder, UniformHeader aHeader,
                                        DtedSettings aDtedSettings) {
    // Wrap the decoder
    ImageDecoder decoder = aDtedSettings.getDtedDecoder();
    // Correction wraps the base decoder first, over a 1 by 1 box at the tile origin, and shading
    // wraps that result, so shading sees corrected elevations.
    GeodeticDatum correction = aDtedSettings.getElevationCorrection();
    if (correction != null) {
      decoder = new TLinCorrectedElevationTileDecoder(decoder, correction, new GeoBox2D(aLongitude, aLatitude, 1, 1));
    }
    boolean shaded = aDtedSettings.isShaded();
    if (shaded) {
      decoder = new TLcdShadedTileDecoder(decoder);
    }

    // With a double border, the tile is one pixel larger and is clipped back to its nominal size.
    int border = aDoubleBorder ? 1 : 0;
    int bpp = shaded ? 8 : 16;
    int underborderValue = shaded ? 255 : -32767;
    // The width, height and sub-block sizes all grow by the border. A null header, as from the
    // loader's table path, makes DtedTile read the header lazily from the same file.
    Tile tiledRaster = new DtedTile(aTileFile, 0, aWidth + border, aHeight + border,
                                    aSubWidth + border, aSubHeight + border, decoder, aDtedSettings.getBuffer(), bpp,
                                    underborderValue, null, aHeader, aDtedSettings.getInputStreamFactory());
    if (aDoubleBorder) {
      tiledRaster = new ClippedRaster(tiledRaster, 0, 0, aWidth, aHeight);
    }
    return tiledRaster;
  }

  private static boolean isSpecialSpacing(String aTileFile, DtedSettings aDtedSettings) {
    // The level is the last character of the file name read as a digit, so .dt2 gives 2; any other
    // character falls outside 0 to 2 and gives false.
    int level = aTileFile.charAt(aTileFile.length() - 1) - '0';
    return level >= 0 && level <= 2 && aDtedSettings.getDtedIndex() == 7;
  }
}

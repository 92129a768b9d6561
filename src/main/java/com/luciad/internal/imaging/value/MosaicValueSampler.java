/*
 * Reads one band of an image mosaic at a model point, returning NaN wherever there is no valid
 * tile or the sample is a no-data value or lies outside the configured valid range. getValue finds
 * the mosaic tile containing the point through a TileCache, converts the point to pixel
 * coordinates and then either reads the pixel it falls in or combines its four nearest pixels
 * through TLinImagingEngineUtils.interpolateValues. During interpolation, neighbours beyond the
 * tile edge either repeat the edge pixel or, unless the cache's sampling mode is POINT, are read
 * from the adjacent mosaic tile. Every tile and raster lookup goes through the one TileCache built
 * in the constructor.
 */
package com.luciad.internal.imaging.value;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.util.TLinImageCoordinateUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Utility class for sampling an image mosaic value at a given location.
 */
public final class MosaicValueSampler {

  // Constructor args
  private final TLinImageCoordinateUtil.TileCache tileCache;
  private final ALcdImageMosaic mosaic;
  /**
   * Inclusive bounds; samples below the minimum or above the maximum become NaN.
   */
  private final double minValidValue;
  private final double maxValidValue;

  /**
   * Accepts every finite value; infinities fall outside the range and sample as NaN.
   */
  public MosaicValueSampler(ALcdImageMosaic aImageMosaic) {
    this(aImageMosaic, TLcdLoggerFactory.getLogger(MosaicValueSampler.class), -Double.MAX_VALUE, Double.MAX_VALUE);
  }

  /**
   * The logger goes only to the TileCache, which every later lookup in this class goes through.
   */
  public MosaicValueSampler(ALcdImageMosaic aImageMosaic, ILcdLogger aLogger, double aMinValidValue, double aMaxValidValue) {
    mosaic = aImageMosaic;
    tileCache = new TLinImageCoordinateUtil.TileCache(mosaic, aLogger);
    minValidValue = aMinValidValue;
    maxValidValue = aMaxValidValue;
  }

  public ALcdImageMosaic getImage() {
    return mosaic;
  }

  /**
   * Checks only that a valid tile covers the point, not the sample there, so getValue may still
   * return NaN.
   */
  public boolean hasValidTile(ILcdPoint aPoint) {
    return tileCache.getTileIfContained(mosaic, aPoint.getX(), aPoint.getY()).getValidTile() != null;
  }

  public double getValue(ILcdPoint aPoint, int aBandIndex, ALcdImagingEngine aImagingEngine, boolean aInterpolate) {
    double px = aPoint.getX();
    double py = aPoint.getY();

    TLinImageCoordinateUtil.MosaicTileInfo mosaicTileInfo = tileCache.getTileIfContained(mosaic, px, py);
    ALcdBasicImage tile = mosaicTileInfo.getValidTile();
    if (tile == null) {
      return Double.NaN;
    }

    // Model coordinates become fractional pixel coordinates within the found mosaic tile.
    double pixelX = TLinImageCoordinateUtil.getPixelX(px, mosaicTileInfo.fLeftX, mosaicTileInfo.fPixelScaleX, mosaicTileInfo.fPixelOffsetX);
    double pixelY = TLinImageCoordinateUtil.getPixelY(py, mosaicTileInfo.fUpperY, mosaicTileInfo.fPixelScaleY, mosaicTileInfo.fPixelOffsetY);

    if (aInterpolate) {
      return interpolateValue(tile, mosaicTileInfo, aImagingEngine, pixelX, pixelY, aBandIndex);
    } else {
      // The cast truncates toward zero, so for non-negative coordinates it picks the pixel the
      // point falls in; for example 3.9 reads pixel 3.
      return getPixelValue(tile, mosaicTileInfo, aImagingEngine, (int) pixelX, (int) pixelY, aBandIndex, minValidValue, maxValidValue);
    }
  }

  private double interpolateValue(ALcdBasicImage aTile, TLinImageCoordinateUtil.MosaicTileInfo aMosaicTileInfo, ALcdImagingEngine aImagingEngine, double aPixelX, double aPixelY, int aBandIndex) {
    // Shifts to pixel-center space so integer values fall on pixel centers. Example: pixelX 3.2
    // gives xf 2.7 and x 2, so pixels 2 and 3 are the neighbours.
    double xf = aPixelX - 0.5;
    double yf = aPixelY - 0.5;

    // Negative offsets are forced to -1 because the cast truncates toward zero: pixelX 0.3 gives
    // xf -0.2, which would cast to 0, but the neighbours must be -1 and 0.
    int x = (int) (xf < 0 ? -1 : xf);
    int y = (int) (yf < 0 ? -1 : yf);

    // In POINT mode an out-of-tile neighbour is clamped by getPixelValue to this tile's edge
    // pixel; otherwise getClampedSample reads it from the adjacent mosaic tile.
    if (tileCache.fSamplingMode == ELcdImageSamplingMode.POINT) {
      double c00 = getPixelValue(aTile, aMosaicTileInfo, aImagingEngine, x, y, aBandIndex, minValidValue, maxValidValue);
      double c10 = getPixelValue(aTile, aMosaicTileInfo, aImagingEngine, x + 1, y, aBandIndex, minValidValue, maxValidValue);
      double c01 = getPixelValue(aTile, aMosaicTileInfo, aImagingEngine, x, y + 1, aBandIndex, minValidValue, maxValidValue);
      double c11 = getPixelValue(aTile, aMosaicTileInfo, aImagingEngine, x + 1, y + 1, aBandIndex, minValidValue, maxValidValue);
      return TLinImagingEngineUtils.interpolateValues(x, y, xf, yf, c00, c10, c01, c11);
    } else {
      double c00 = getClampedSample(aTile, aMosaicTileInfo, aImagingEngine, x, y, aBandIndex, minValidValue, maxValidValue);
      double c10 = getClampedSample(aTile, aMosaicTileInfo, aImagingEngine, x + 1, y, aBandIndex, minValidValue, maxValidValue);
      double c01 = getClampedSample(aTile, aMosaicTileInfo, aImagingEngine, x, y + 1, aBandIndex, minValidValue, maxValidValue);
      double c11 = getClampedSample(aTile, aMosaicTileInfo, aImagingEngine, x + 1, y + 1, aBandIndex, minValidValue, maxValidValue);
      return TLinImagingEngineUtils.interpolateValues(x, y, xf, yf, c00, c10, c01, c11);
    }
  }

  private double getClampedSample(ALcdBasicImage aTile, TLinImageCoordinateUtil.MosaicTileInfo aMosaicTileInfo, ALcdImagingEngine aImagingEngine, int aPixelX, int aPixelY, int aBandIndex, double aMinValidValue, double aMaxValidValue) {
    // Direction to the adjacent mosaic tile; dy is inverted relative to rows, so a negative row
    // gives +1 and a row past fMaxRow gives -1.
    int dx = aPixelX < 0 ? -1 : aPixelX > aMosaicTileInfo.fMaxCol ? 1 : 0;
    int dy = aPixelY < 0 ? 1 : aPixelY > aMosaicTileInfo.fMaxRow ? -1 : 0;

    // Fast exit if we're in the middle of the tile
    if (dx == 0 && dy == 0) {
      return getPixelValue(aTile, aMosaicTileInfo, aImagingEngine, aPixelX, aPixelY, aBandIndex, aMinValidValue, aMaxValidValue);
    }

    // A missing or invalid neighbouring tile yields NaN, which interpolateValues then receives as
    // that corner.
    TLinImageCoordinateUtil.MosaicTileInfo actualMosaicTileInfo = tileCache.getMosaicTileClamped(mosaic, aMosaicTileInfo, dx, dy);
    ALcdBasicImage actualTile = actualMosaicTileInfo.getValidTile();
    if (actualTile == null) {
      return Double.NaN;
    }

    // The pixel is clamped to this tile's edge, turned into a model point, and that point
    // converted into a pixel of the adjacent tile, so the two tiles are matched by model location
    // rather than by pixel index.
    double modelX = TLinImageCoordinateUtil.getModelX(
        TLinMath.clamp(aPixelX, 0, aMosaicTileInfo.fMaxCol),
        aMosaicTileInfo.fLeftX,
        aMosaicTileInfo.fPixelScaleX,
        aMosaicTileInfo.fPixelOffsetX,
        tileCache.fGeodetic);
    double modelY = TLinImageCoordinateUtil.getModelY(
        TLinMath.clamp(aPixelY, 0, aMosaicTileInfo.fMaxRow),
        aMosaicTileInfo.fUpperY,
        aMosaicTileInfo.fPixelScaleY,
        aMosaicTileInfo.fPixelOffsetY);
    int actualPixelX = (int) TLinImageCoordinateUtil.getPixelX(
        modelX,
        actualMosaicTileInfo.fLeftX,
        actualMosaicTileInfo.fWidth,
        actualMosaicTileInfo.fPixelScaleX,
        actualMosaicTileInfo.fPixelOffsetX,
        tileCache.fGeodetic);
    int actualPixelY = (int) TLinImageCoordinateUtil.getPixelY(
        modelY,
        actualMosaicTileInfo.fUpperY,
        actualMosaicTileInfo.fPixelScaleY,
        actualMosaicTileInfo.fPixelOffsetY);

    return getPixelValue(actualTile, actualMosaicTileInfo, aImagingEngine, actualPixelX, actualPixelY, aBandIndex, aMinValidValue, aMaxValidValue);
  }

  private double getPixelValue(ALcdBasicImage aTile, TLinImageCoordinateUtil.MosaicTileInfo aMosaicTileInfo, ALcdImagingEngine aImagingEngine, int aPixelX, int aPixelY, int aBandIndex, double aMinValidValue, double aMaxValidValue) {
    // Out-of-range pixels repeat the nearest edge pixel. The basic tile's origin comes from
    // integer division: with a tile width of 256, pixel 600 lies in column 2, whose origin is
    // pixel 512.
    int clampedPixelX = TLinMath.clamp(aPixelX, 0, aMosaicTileInfo.fMaxCol);
    int clampedPixelY = TLinMath.clamp(aPixelY, 0, aMosaicTileInfo.fMaxRow);
    int tileColumn = clampedPixelX / aMosaicTileInfo.fTileWidth;
    int tileOffsetPixelX = aMosaicTileInfo.fTileWidth * tileColumn;
    int tileRow = clampedPixelY / aMosaicTileInfo.fTileHeight;
    int tileOffsetPixelY = aMosaicTileInfo.fTileHeight * tileRow;

    TLinImageCoordinateUtil.BasicTileInfo basicTile = tileCache.getBasicTile(aTile, aMosaicTileInfo, tileOffsetPixelX, tileOffsetPixelY, aImagingEngine);
    // The raster is read at mosaic-tile pixel coordinates, not at coordinates relative to the
    // basic tile's origin.
    double v = basicTile.fRaster.getSampleDouble(clampedPixelX, clampedPixelY, aBandIndex);
    Number noDataValue = aMosaicTileInfo.fNoDataValue;
    // A NaN sample fails all three tests and is returned as NaN anyway.
    if ((noDataValue != null && v == noDataValue.doubleValue()) || (v < aMinValidValue) || (v > aMaxValidValue)) {
      // sample outside the range is "no data"
      v = Double.NaN;
    }
    return v;
  }
}

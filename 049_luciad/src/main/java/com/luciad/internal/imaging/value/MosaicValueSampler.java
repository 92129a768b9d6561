/*
 * Samples single-band values of an image mosaic at model points, either from one pixel or by
 * bilinear interpolation of four neighbouring pixels. A point is first resolved to a tile through
 * a shared tile cache, then converted to pixel coordinates in that tile. Each pixel is read
 * through getSample, which keeps the last read raster in the tile info so that neighbouring reads
 * can reuse it. No-data samples and values outside the valid range come back as NaN.
 */
package com.luciad.internal.imaging.value;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.util.TLinImageCoordinateUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

public final class MosaicValueSampler {
  /**
   * Shared by hasValidTile and sampleValue: each call moves it to the tile under the given point,
   * and the tile info it returns also carries the last raster read.
   */
  private final TLinImageCoordinateUtil.TileCache tileCache;
  private final ALcdImageMosaic fImage;
  private final double minValidValue;
  private final double maxValidValue;

  public MosaicValueSampler(ALcdImageMosaic aImageMosaic) {
    // With the widest finite range, only infinite samples and no-data samples are turned into NaN;
    // a NaN sample fails both range comparisons and stays NaN.
    this(aImageMosaic, -Double.MAX_VALUE, Double.MAX_VALUE);
  }

  public MosaicValueSampler(ALcdImageMosaic aImageMosaic, double aMinValidValue, double aMaxValidValue) {
    this.fImage = aImageMosaic;
    this.tileCache = new TLinImageCoordinateUtil.TileCache(fImage);
    this.minValidValue = aMinValidValue;
    this.maxValidValue = aMaxValidValue;
  }

  public ALcdImageMosaic getImage() {
    return fImage;
  }

  public boolean hasValidTile(ILcdPoint aPoint) {
    return tileCache.setTileFromPoint(aPoint).isValid();
  }

  public double sampleValue(ILcdPoint aPoint, int aBandIndex, ALcdImagingEngine aImagingEngine, boolean aInterpolate) {
    TLinImageCoordinateUtil.TileInfo tileInfo = tileCache.setTileFromPoint(aPoint);
    if (!tileInfo.isValid()) {
      return Double.NaN;
    }
    ILcdBounds tileBounds = tileInfo.fTile.getBounds();
    ILcdPoint tileLocation = tileBounds.getLocation();

    double pixelX = TLinImageCoordinateUtil.getPixelX(aPoint.getX(), tileLocation.getX(), tileInfo.fPixelScaleX, tileInfo.fPixelOffsetX);
    // The Y reference is the top of the tile bounds (location Y plus height), while X uses the
    // left edge.
    double pixelY = TLinImageCoordinateUtil.getPixelY(aPoint.getY(), tileLocation.getY() + tileBounds.getHeight(), tileInfo.fPixelScaleY, tileInfo.fPixelOffsetY);

    if (aInterpolate) {
      return interpolateBilinear(tileInfo, aImagingEngine, pixelX, pixelY, aBandIndex);
    } else {
      // The cast truncates toward zero, so pixel X 3.7 reads column 3, and a value in (-1, 0)
      // becomes 0.
      return getSample(tileInfo, aImagingEngine, (int) pixelX, (int) pixelY, aBandIndex, minValidValue, maxValidValue);
    }
  }

  private double interpolateBilinear(TLinImageCoordinateUtil.TileInfo aTileInfo, ALcdImagingEngine aImagingEngine, double aPixelX, double aPixelY, int aBandIndex) {
    // Shifting by half a pixel makes pixel centres the interpolation nodes: pixel X 2.3 gives xf
    // 1.8 and x 1, so column 1 gets weight 0.2 and column 2 gets weight 0.8.
    double xf = aPixelX - 0.5;
    double yf = aPixelY - 0.5;
    // Negative positions use -1 instead of truncating toward zero, which would give 0 for xf in
    // (-1, 0); getSample clamps -1 back to 0.
    int x = (int) (xf < 0 ? -1 : xf);
    int y = (int) (yf < 0 ? -1 : yf);

    double c00 = getSample(aTileInfo, aImagingEngine, x, y, aBandIndex, minValidValue, maxValidValue);
    double c10 = getSample(aTileInfo, aImagingEngine, x + 1, y, aBandIndex, minValidValue, maxValidValue);
    double c01 = getSample(aTileInfo, aImagingEngine, x, y + 1, aBandIndex, minValidValue, maxValidValue);
    double c11 = getSample(aTileInfo, aImagingEngine, x + 1, y + 1, aBandIndex, minValidValue, maxValidValue);

    double wx1 = xf - x;
    double wx0 = 1 - wx1;
    double wy1 = yf - y;
    double wy0 = 1 - wy1;

    double cy0;
    // When exactly one sample of a pair is NaN, the other is used unweighted; when both are NaN,
    // the weighted sum is NaN, so the gap carries on to the row step below.
    if (Double.isNaN(c00) ^ Double.isNaN(c10)) {
      cy0 = Double.isNaN(c00) ? c10 : c00;
    } else {
      cy0 = wx0 * c00 + wx1 * c10;
    }

    double cy1;
    if (Double.isNaN(c01) ^ Double.isNaN(c11)) {
      cy1 = Double.isNaN(c01) ? c11 : c01;
    } else {
      cy1 = wx0 * c01 + wx1 * c11;
    }

    // The same rule joins the two rows, so a result is NaN only when neither row has a usable
    // value.
    if (Double.isNaN(cy0) ^ Double.isNaN(cy1)) {
      return Double.isNaN(cy0) ? cy1 : cy0;
    } else {
      return wy0 * cy0 + wy1 * cy1;
    }
  }

  private static double getSample(TLinImageCoordinateUtil.TileInfo aTileInfo, ALcdImagingEngine aImagingEngine, int aPixelX, int aPixelY, int aBandIndex, double aMinValidValue, double aMaxValidValue) {
    // clamp sample to a valid image range.
    aPixelX = TLinMath.clamp(aPixelX, 0, aTileInfo.fMaxCol);
    aPixelY = TLinMath.clamp(aPixelY, 0, aTileInfo.fMaxRow);

    int tileWidth = aTileInfo.fTile.getConfiguration().getTileWidth();
    int tileHeight = aTileInfo.fTile.getConfiguration().getTileHeight();

    // Integer division finds the tile holding the pixel: with 256-wide tiles, pixel 600 lies in
    // column 2, which starts at pixel 512.
    int tileColumn = aPixelX / tileWidth;
    int tileOffsetPixelX = tileWidth * tileColumn;
    int tileRow = aPixelY / tileHeight;
    int tileOffsetPixelY = tileHeight * tileRow;

    // The raster is reread only when none is cached or the pixel lies in another tile, so repeated
    // reads within one tile reuse it.
    if ((aTileInfo.fRaster == null) || aTileInfo.fTileRect.x != tileOffsetPixelX || aTileInfo.fTileRect.y != tileOffsetPixelY) {
      // Compute the dimension of the tile itself. Tiles in the last row/col may be smaller
      // if the image bounds are not exactly divisible by the tile dimensions.
      int clampedTileWidth = tileWidth;
      if (tileColumn == aTileInfo.fTile.getConfiguration().getTileColumnCount() - 1) {
        // Example: with fMaxCol 999 and 256-wide tiles, the last column is 1000 % 256 = 232 pixels
        // wide; an exact multiple gives 0, which means a full tile.
        clampedTileWidth = (aTileInfo.fMaxCol + 1) % tileWidth;
        if (clampedTileWidth == 0) {
          clampedTileWidth = tileWidth;
        }
      }
      int clampedTileHeight = tileHeight;
      if (tileRow == aTileInfo.fTile.getConfiguration().getTileRowCount() - 1) {
        clampedTileHeight = (aTileInfo.fMaxRow + 1) % tileHeight;
        if (clampedTileHeight == 0) {
          clampedTileHeight = tileHeight;
        }
      }

      // Read the tile, only if it has changed.
      aTileInfo.fTileRect.x = tileOffsetPixelX;
      aTileInfo.fTileRect.y = tileOffsetPixelY;
      aTileInfo.fTileRect.width = clampedTileWidth;
      aTileInfo.fTileRect.height = clampedTileHeight;
      // The rectangle is updated in place before the read, and its offsets later decide whether
      // the next call can reuse this raster.
      aTileInfo.fRaster = TLinImagingEngineUtils.getImageDataReadOnly(aTileInfo.fTile, aImagingEngine, aTileInfo.fTileRect);
    }

    double v = aTileInfo.fRaster.getSampleDouble(aPixelX, aPixelY, aBandIndex);
    // Semantics are looked up with the same band index as the sample, so the index must be valid
    // for the tile's semantics list.
    Number noDataValue = aTileInfo.fTile.getConfiguration().getSemantics().get(aBandIndex).getNoDataValue();
    if (noDataValue != null) {
      if (v == noDataValue.doubleValue()) {
        v = Double.NaN;
      }
    }

    if (v < aMinValidValue || v > aMaxValidValue) {
      v = Double.NaN;
    }

    return v;
  }
}

/*
 * Estimates the height at a point by bilinear interpolation between the four raster pixels around
 * it, all taken from the single tile that holds the point. A point is first turned into a tile
 * column and row plus a fractional offset, and that offset is then turned into pixel coordinates
 * inside the tile. Points outside the raster bounds, or in a tile that cannot be retrieved, give
 * NaN. Pixels equal to the raster's default value or outside the valid range are left out, and the
 * weights of the others are renormalised. When no pixel is valid, the result is NaN.
 */
package com.luciad.util.elevation;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.Tile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class InterpolatedRasterHeightProvider implements MeasureAccess {

  private RasterLevel raster;
  /**
   * Inclusive bounds for accepted pixel values; the one-argument constructor uses -12000 and
   * 10000.
   */
  private int minValidValue;
  private int maxValidValue;
  // Corner of the raster bounds opposite to its location.
  private ILcdPoint maxCorner;


  public InterpolatedRasterHeightProvider(RasterLevel raster) {
    this(raster, -12000, 10000);
  }

  public InterpolatedRasterHeightProvider(final RasterLevel raster, final int minValidValue, final int maxValidValue) {
    this.raster = raster;
    this.minValidValue = minValidValue;
    this.maxValidValue = maxValidValue;
    // The corner is computed once, from the bounds the raster has at construction time, and is
    // then reused by every measure call.
    final ILcd2DEditablePoint corner = raster.getBounds().getLocation().cloneAs2DEditablePoint();
    corner.translate2D(raster.getBounds().getWidth(), raster.getBounds().getHeight());
    maxCorner = corner;
  }

  @Override
  public double measure(ILcdPoint point) {
    double x = point.getX();
    double y = point.getY();

    ILcdBounds rasterBounds = raster.getBounds();
    if (!rasterBounds.contains2D(x, y)) {
      return Double.NaN;
    }

    double rasterMinX = rasterBounds.getLocation().getX();
    double rasterMaxY = maxCorner.getY();

    // if x < rasterMinX, derive the minimum x from the opposite corner
    if (x < rasterMinX) {
      rasterMinX = maxCorner.getX() - rasterBounds.getWidth();
    }

    x -= rasterMinX;
    // Rows count downward from the top edge, so y becomes the distance below the raster's maximum
    // y.
    y = rasterMaxY - y;

    // Compute tile row/colum and relative pixel coordinates
    double tileWidth = raster.getTileWidth();
    double tileHeight = raster.getTileHeight();

    // For example, with a tile width of 10 and x at 25 from the left edge, relColDouble is 2.5, so
    // the column is 2 and the point lies halfway across that tile.
    double relColDouble = x / tileWidth;
    double relRowDouble = y / tileHeight;

    int tileColCount = raster.getTileColumnCount();
    int tileRowCount = raster.getTileRowCount();

    if (relColDouble < 0) {
      relColDouble = 0;
    }
    if (relRowDouble < 0) {
      relRowDouble = 0;
    }

    // Clamp to the existing tile rows and columns

    int relRow = (int) relRowDouble;
    int relCol = (int) relColDouble;

    if (relRow >= tileRowCount) {
      relRow = tileRowCount - 1;
    }
    if (relCol >= tileColCount) {
      relCol = tileColCount - 1;
    }
    // Rows and columns are clamped above so that a point on the far edge of the bounds still maps
    // to the last tile.
    Tile tile = raster.retrieveTile(relRow, relCol);

    if (tile == null) {
      return Double.NaN;
    }

    int tileWidthInPixels = tile.getWidth();
    int tileHeightInPixels = tile.getHeight();

    // Position within the tile, in pixels.

    double percColPixel = relColDouble - relCol;
    double percRowPixel = relRowDouble - relRow;

    double relPixelX_double = percColPixel * tileWidthInPixels;
    double relPixelY_double = percRowPixel * tileHeightInPixels;

    // The last column and row of tiles may cover less than a full tile; rescale to their actual extent.
    if (relCol == tileColCount - 1) {
      // For example, with a raster width of 25 and a tile width of 10, the last column covers only
      // 5 units, so the factor is 2. A point 2 units into that tile (fraction 0.2 of 256 pixels,
      // so 51.2) becomes 102.4, which is 40% of 256.
      double percentage = tileWidth / (rasterBounds.getWidth() - (relCol * tileWidth));
      relPixelX_double *= percentage;
    }
    if (relRow == tileRowCount - 1) {
      double percentage = tileHeight / (rasterBounds.getHeight() - (relRow * tileHeight));
      relPixelY_double *= percentage;
    }

    // Shift by half a pixel so that interpolation happens between pixel centres.
    relPixelX_double += 0.5;
    relPixelY_double += 0.5;

    int relPixelX = (int) relPixelX_double;
    int relPixelY = (int) relPixelY_double;

    // Percentage within the horizontal and vertical pixel subdivision. These give us the weights of every corner.
    double percX_double = relPixelX_double - relPixelX;
    double percY_double = relPixelY_double - relPixelY;

    double oneMinPercX = 1 - percX_double;
    double oneMinPercY = 1 - percY_double;

    int leftX = relPixelX - 1;
    int topY = relPixelY - 1;
    // At a tile edge both neighbours clamp to the same edge pixel, so samples never cross into the
    // next tile.
    if (leftX < 0) {
      leftX = 0;
    } else if (leftX >= tileWidthInPixels) {
      leftX = tileWidthInPixels - 1;
    }
    if (topY < 0) {
      topY = 0;
    } else if (topY >= tileHeightInPixels) {
      topY = tileHeightInPixels - 1;
    }

    int rightX = relPixelX;
    int bottomY = relPixelY;
    if (rightX < 0) {
      rightX = 0;
    } else if (rightX >= tileWidthInPixels) {
      rightX = tileWidthInPixels - 1;
    }
    if (bottomY < 0) {
      bottomY = 0;
    } else if (bottomY >= tileHeightInPixels) {
      bottomY = tileHeightInPixels - 1;
    }

    // Accumulators for the weighted values of the four surrounding pixels.
    double weightedValuesSum = 0.0;
    double usedSumOfWeights = 0.0;
    double currentWeight;
    int currentValue;

    // top-left
    currentValue = tile.retrieveValue(leftX, topY);
    if (isValidValue(currentValue, raster)) {
      currentWeight = (oneMinPercX) * (oneMinPercY);
      weightedValuesSum += (currentWeight * currentValue);
      usedSumOfWeights += currentWeight;
    }

    // bottom-left
    currentValue = tile.retrieveValue(leftX, bottomY);
    if (isValidValue(currentValue, raster)) {
      currentWeight = (oneMinPercX) * (percY_double);
      weightedValuesSum += (currentWeight * currentValue);
      usedSumOfWeights += currentWeight;
    }

    // top-right
    currentValue = tile.retrieveValue(rightX, topY);
    if (isValidValue(currentValue, raster)) {
      currentWeight = (percX_double) * (oneMinPercY);
      weightedValuesSum += (currentWeight * currentValue);
      usedSumOfWeights += currentWeight;
    }

    // bottom-right
    currentValue = tile.retrieveValue(rightX, bottomY);
    if (isValidValue(currentValue, raster)) {
      currentWeight = (percX_double) * (percY_double);
      weightedValuesSum += (currentWeight * currentValue);
      usedSumOfWeights += currentWeight;
    }


    if (usedSumOfWeights <= 0.0) {
      return (double) Float.NaN;
    }

    return weightedValuesSum / usedSumOfWeights;
  }

  /**
   * The level argument is always the raster field, since that is what measure passes in.
   */
  private boolean isValidValue(int value, RasterLevel level) {
    return value != level.getDefaultValue() && value >= minValidValue && value <= maxValidValue;
  }

  @Override
  public ILcdBounds getBounds() {
    return raster.getBounds();
  }
}

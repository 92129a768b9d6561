/*
 * Fills unset pixels of a raster holding float-encoded metadata from their filled neighbours,
 * combining the decoded values instead of separate colour channels.
 */
package com.luciad.internal.texture.raster;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;

import java.util.DoubleSummaryStatistics;

/**
 * A {@link SparseRaster} holding encoded metadata values, whose holes are filled according to the metadata property type.
 */
public class MetadataSparseRaster extends SparseRaster {

  private final ImageProperty metadataProperty;

  public MetadataSparseRaster(int width, int height, ImageProperty metadataProperty) {
    super(width, height, true);
    this.metadataProperty = metadataProperty;
  }

  @Override
  protected PixelSample averageNeighbors(int row, int col) {
    assert !isFilled(row, col);

    // Looks at the up to 3x3 window around the pixel, clipped at the raster edges, and decodes
    // each filled neighbour as a float; with no filled neighbour it returns null and the pixel
    // waits for a later pass.
    int firstRow = Math.max(0, row - 1);
    int lastRow = Math.min(this.height - 1, row + 1);
    int firstColumn = Math.max(0, col - 1);
    int lastColumn = Math.min(this.width - 1, col + 1);

    DoubleSummaryStatistics statistics = new DoubleSummaryStatistics();

    for (int r = firstRow; r <= lastRow; r++) {
      for (int c = firstColumn; c <= lastColumn; c++) {
        if (this.isFilled(r, c)) {
          int value = argbAt(r, c);
          statistics.accept(RasterMath.decodeFloat(value));
        }
      }
    }

    if (statistics.getCount() == 0) {
      return null;
    } else {
      int avg = encodeStatistics(statistics);
      return new PixelSample(row, col, avg);
    }
  }

  private int encodeStatistics(DoubleSummaryStatistics statistics) {
    int result;

    // ENUM keeps the smallest neighbour code, so the result is always one of the neighbours'
    // values; SCALAR takes the mean, e.g. neighbours 2, 3 and 4 give 3 where ENUM gives 2. Any
    // other type throws.
    String type = metadataProperty.getSchema().getType();
    switch (type) {
      case "ENUM":
        result = RasterMath.encodeEnum((int) statistics.getMin());
        break;
      case "SCALAR":
        result = RasterMath.encodeFloat((float) statistics.getAverage());
        break;
      default:
        throw new IllegalArgumentException("Unsupported metadata property type: " + type);
    }
    return result;
  }
}

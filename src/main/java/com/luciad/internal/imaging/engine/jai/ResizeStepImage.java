/*
 * Computes a downscaled copy of a source image lazily, tile by tile. The constructor fixes the
 * output size and a tile layout no larger than the source's. getTile maps one output tile back to
 * the source area it covers, reads that area in a single getData call, and fills each output pixel
 * with the area-weighted mean of the source pixels under it. computeStepScale gives the factor for
 * a wanted output size.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.internal.imaging.util.ALinRenderedImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * One step of a step-wise downscale: the source image scaled by the given factors (at most 1),
 * each output pixel the average of the source pixels it covers, weighted by the covered area.
 */
class ResizeStepImage extends ALinRenderedImage {

  private final RenderedImage source;
  private final double scaleX;
  private final double scaleY;

  ResizeStepImage(RenderedImage aSource, double aScaleX, double aScaleY) {
    source = aSource;
    scaleX = aScaleX;
    scaleY = aScaleY;
    // Rounded and kept at least 1: 1000 pixels at 0.3 give 300, while 3 pixels at 0.1 give 0.3,
    // which rounds to 0 and is raised to 1.
    int width = Math.max(1, (int) Math.round(aSource.getWidth() * aScaleX));
    int height = Math.max(1, (int) Math.round(aSource.getHeight() * aScaleY));
    int tileWidth = Math.min(width, aSource.getTileWidth());
    int tileHeight = Math.min(height, aSource.getTileHeight());
    SampleModel sampleModel = aSource.getSampleModel().createCompatibleSampleModel(tileWidth, tileHeight);
    init(0, 0, width, height, tileWidth, tileHeight, 0, 0, sampleModel, aSource.getColorModel());
  }

  /**
   * Returns the scale that takes a size of aSize pixels to aTargetSize pixels.
   */
  static double computeStepScale(int aSize, int aTargetSize) {
    // For example, 1000 to 300 pixels gives 0.3.
    return (double) aTargetSize / aSize;
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    int x0 = tileXToX(aTileX);
    int y0 = tileYToY(aTileY);
    // The last tile of a row or column can be narrower: with a width of 300 and tiles of 256, tile
    // 1 starts at 256 and is 44 wide.
    int w = Math.min(tileWidth, minX + width - x0);
    int h = Math.min(tileHeight, minY + height - y0);
    WritableRaster tile = Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(w, h), new java.awt.Point(x0, y0));

    // The source area that this tile covers, in source pixels.
    double srcX0 = (x0 - minX) / scaleX;
    double srcY0 = (y0 - minY) / scaleY;
    double srcX1 = (x0 - minX + w) / scaleX;
    double srcY1 = (y0 - minY + h) / scaleY;
    int sx0 = source.getMinX() + (int) Math.floor(srcX0);
    int sy0 = source.getMinY() + (int) Math.floor(srcY0);
    // Clamped because rounding the output size up can reach past the source: 10 pixels at 0.25
    // give width 3, whose far edge maps to 12.
    int sx1 = Math.min(source.getMinX() + source.getWidth(), source.getMinX() + (int) Math.ceil(srcX1));
    int sy1 = Math.min(source.getMinY() + source.getHeight(), source.getMinY() + (int) Math.ceil(srcY1));
    Raster src = source.getData(new Rectangle(sx0, sy0, Math.max(1, sx1 - sx0), Math.max(1, sy1 - sy0)));

    int bands = tile.getNumBands();
    boolean integral = sampleModel.getDataType() != DataBuffer.TYPE_FLOAT && sampleModel.getDataType() != DataBuffer.TYPE_DOUBLE;
    double[] sums = new double[bands];
    for (int y = 0; y < h; y++) {
      // At scale 0.3 output row 0 covers source rows 0 to 3.33, so rows 0 to 2 weigh 1 each and
      // row 3 weighs 0.33.
      double pyStart = (y0 - minY + y) / scaleY;
      double pyEnd = (y0 - minY + y + 1) / scaleY;
      for (int x = 0; x < w; x++) {
        double pxStart = (x0 - minX + x) / scaleX;
        double pxEnd = (x0 - minX + x + 1) / scaleX;
        java.util.Arrays.fill(sums, 0);
        double weightSum = 0;
        for (int sy = (int) Math.floor(pyStart); sy < Math.ceil(pyEnd); sy++) {
          int rowY = source.getMinY() + sy;
          // Rows past the clamped source edge are skipped, so an edge pixel averages only real
          // source pixels.
          if (rowY < sy0 || rowY >= sy1) {
            continue;
          }
          double wy = Math.min(pyEnd, sy + 1) - Math.max(pyStart, sy);
          for (int sx = (int) Math.floor(pxStart); sx < Math.ceil(pxEnd); sx++) {
            int colX = source.getMinX() + sx;
            if (colX < sx0 || colX >= sx1) {
              continue;
            }
            double weight = wy * (Math.min(pxEnd, sx + 1) - Math.max(pxStart, sx));
            for (int b = 0; b < bands; b++) {
              sums[b] += weight * src.getSampleDouble(colX, rowY, b);
            }
            weightSum += weight;
          }
        }
        for (int b = 0; b < bands; b++) {
          // The weight is zero only when no covered pixel lies in the source, and such a pixel
          // becomes 0; integral types store the mean rounded to the nearest whole number.
          double value = weightSum > 0 ? sums[b] / weightSum : 0;
          tile.setSample(x0 + x, y0 + y, b, integral ? Math.round(value) : value);
        }
      }
    }
    return tile;
  }
}

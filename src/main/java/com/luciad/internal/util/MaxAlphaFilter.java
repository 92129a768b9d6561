/*
 * Raises the alpha of each pixel inside a rectangle to the largest alpha in the square window
 * centered on it, clipped to the rectangle's rows and capped at maxAlpha; colors are kept.
 * filterInto handles one row at a time: resetRow clears the state, primeRow loads the first
 * columns, and slideColumn moves the window one pixel right. A ring buffer of per-column maxima,
 * held as instance state, means each step scans only one new column.
 */
package com.luciad.internal.util;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * A max filter.
 * <p/>
 * Raises the alpha of each pixel to the max alpha found under the window centered at that pixel.  (There is no
 * interpolation between alpha values.)
 *
 */
class MaxAlphaFilter {
  private int radius = 1;
  private int windowSize = 3;
  /**
   * Scratch pixels are reused across calls, so one instance must not filter two images at once.
   */
  private int outPixel[] = new int[4];
  private int inPixel[] = new int[4];

  // ring buffer holding the max alpha of each column in the current window
  private int columnMaxValues[] = new int[50];
  private int ringIndex;
  private int windowMax = 0;
  private int maxAlpha = 255;

  /**
   * Don't use even window sizes.
   */
  public void setSize(int aSize) {
    // Example: size 5 gives radius 2, so the window spans columns x-2 to x+2.
    radius = (aSize - 1) / 2;
    windowSize = aSize;
  }

  public void setMaxAlpha(int aMaxAlpha) {
    maxAlpha = aMaxAlpha;
  }

  public BufferedImage filter(BufferedImage aImage, Rectangle aRectangle) {
    // Pixels outside aRectangle stay fully transparent in this new image, because only the
    // rectangle is written.
    BufferedImage filtered_image = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
    filterInto(aImage, aRectangle, filtered_image);
    return filtered_image;
  }

  public void filterInto(BufferedImage aImage, Rectangle aRectangle, BufferedImage aFilteredImageSFCT) {
    // The ring buffer must hold one slot per window column.
    if (columnMaxValues.length < windowSize) {
      columnMaxValues = new int[windowSize];
    }

    WritableRaster raster_in = aImage.getRaster();
    WritableRaster raster_out = aFilteredImageSFCT.getRaster();

    int raster_min_x = aRectangle.x;
    int raster_min_y = aRectangle.y;
    int raster_max_x = aRectangle.x + aRectangle.width;
    int raster_max_y = aRectangle.y + aRectangle.height;

    for (int y = raster_min_y; y < raster_max_y; y++) {
      resetRow();
      int min_x = Math.max(raster_min_x, 0);
      // Primes radius columns; the first slideColumn call adds column x+radius, and the missing
      // left side counts as zero.
      int max_x = Math.min(raster_min_x + radius - 1, raster_max_x - 1);
      int min_y = Math.max(y - radius, raster_min_y);
      int max_y = Math.min(y + radius, raster_max_y - 1);
      primeRow(raster_in, min_x, max_x, min_y, max_y);

      for (int x = raster_min_x; x < raster_max_x; x++) {
        raster_in.getPixel(x, y, outPixel);
        slideColumn(raster_in, x, y, raster_max_x, raster_min_y, raster_max_y);
        raster_out.setPixel(x, y, outPixel);
      }
    }
  }

  /**
   * Columns at or past aMaxX count as alpha 0. The new column replaces the oldest ring entry.
   * Example: ring [10, 40, 20] with windowMax 40; writing 5 over 40 forces a rescan, which gives
   * 20.
   */
  private void slideColumn(WritableRaster aImage, int aX, int aY, int aMaxX, int aMinY, int aMaxY) {
    int x = aX + radius;
    int column_max_value = 0;
    if (x < aMaxX) {
      int min_y = Math.max(aY - radius, aMinY);
      int max_y = Math.min(aY + radius, aMaxY - 1);
      column_max_value = columnMax(aImage, x, min_y, max_y);
    }
    int old_value = columnMaxValues[ringIndex];
    columnMaxValues[ringIndex++] = column_max_value;
    if (ringIndex >= windowSize) {
      ringIndex = 0;
    }

    if (column_max_value > windowMax) {
      windowMax = column_max_value;
    } else if (old_value == windowMax) {
      windowMax = currentWindowMax();
    }

    // Alpha is only raised, never lowered.
    if (outPixel[3] < windowMax) {
      outPixel[3] = windowMax;
    }
  }

  private void primeRow(WritableRaster aImage, int aMinx, int aMaxX, int aMinY, int aMaxY) {
    for (int x = aMinx; x <= aMaxX; x++) {
      int max = columnMax(aImage, x, aMinY, aMaxY);
      if (max > windowMax) {
        windowMax = max;
      }
      columnMaxValues[ringIndex++] = max;
    }
  }

  private int currentWindowMax() {
    int max = 0;
    for (int i = 0; i < windowSize; i++) {
      if (columnMaxValues[i] > max) {
        max = columnMaxValues[i];
        if (max >= maxAlpha) {
          return maxAlpha;
        }
      }
    }
    return max;
  }

  /**
   * Stops early once maxAlpha is reached, because no larger value can be returned.
   */
  private int columnMax(WritableRaster aImage, int aX, int aMinY, int aMaxY) {
    int max_value = 0;
    for (int y = aMinY; y <= aMaxY; y++) {
      aImage.getPixel(aX, y, inPixel);
      if (inPixel[3] > max_value) {
        max_value = inPixel[3];
        if (max_value >= maxAlpha) {
          return maxAlpha;
        }
      }
    }
    return max_value;
  }

  private void resetRow() {
    ringIndex = 0;
    for (int i = 0; i < windowSize; i++) {
      columnMaxValues[i] = 0;
    }
    windowMax = 0;
  }
}

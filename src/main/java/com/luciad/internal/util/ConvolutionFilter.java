/*
 * Produces an output image in which each pixel of the rectangle keeps its colour and takes as
 * alpha the largest alpha found in a window of windowSize columns by 2·radius+1 rows centred on
 * it, clipped to the rectangle, with window maxima capped at maxAlpha. Rows are handled
 * independently: each row clears a circular buffer of per-column maxima, primes it with the radius
 * columns right of the first pixel's window start, then slides right, pushing one column per pixel
 * while keeping a running maximum.
 */
package com.luciad.internal.util;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

class ConvolutionFilter {
  private int radius = 1;
  private int windowSize = 3;

  /**
   * Scratch buffers reused on every pixel, so one instance can run only one filter call at a time.
   */
  private int[] pixel = new int[4];
  private int[] alphaPixel = new int[4];


  /**
   * Circular buffer of per-column alpha maxima for the current window; filterInto grows it when
   * windowSize exceeds its length, and it is never shrunk.
   */
  private int[] columnMax = new int[50];
  private int historyIndex;
  private int runningMax = 0;
  private int maxAlpha = 255;

  public ConvolutionFilter() {
  }

  public int getSize() {
    return radius;
  }

  /**
   * Example: size 5 gives radius 2 and a five-slot window; size 4 gives radius 1 but a four-slot
   * window.
   */
  public void setSize(int aSize) {
    radius = (aSize - 1) / 2;
    windowSize = aSize;
  }

  public int getMaxAlpha() {
    return maxAlpha;
  }

  public void setMaxAlpha(int aMaxAlpha) {
    maxAlpha = aMaxAlpha;
  }

  public BufferedImage filter(BufferedImage aImage, Rectangle aRectangle) {
    BufferedImage filtered_image = new BufferedImage(
        aImage.getWidth(),
        aImage.getHeight(),
        BufferedImage.TYPE_INT_ARGB);
    filterInto(aImage, aRectangle, filtered_image);
    return filtered_image;
  }

  public void filterInto(BufferedImage aImage, Rectangle aRectangle, BufferedImage aFilteredImageSFCT) {
    if (columnMax.length < windowSize) {
      columnMax = new int[windowSize];
    }
    WritableRaster raster_in = aImage.getRaster();
    WritableRaster raster_out = aFilteredImageSFCT.getRaster();

    int raster_min_x = aRectangle.x;
    int raster_min_y = aRectangle.y;
    int raster_max_x = aRectangle.x + aRectangle.width;
    int raster_max_y = aRectangle.y + aRectangle.height;

    for (int y = raster_min_y; y < raster_max_y; y++) {
      resetState();

      int min_x = Math.max(raster_min_x, 0);
      // With radius 2 and a rectangle starting at x 10, columns 10 and 11 are primed, so pushing
      // column 12 at x 10 completes that pixel's window.
      int max_x = Math.min(raster_min_x + radius - 1, raster_max_x - 1);
      // Window rows are clipped to the rectangle, so pixels outside it never contribute.
      int min_y = Math.max(y - radius, raster_min_y);
      int max_y = Math.min(y + radius, raster_max_y - 1);
      primeColumns(raster_in, min_x, max_x, min_y, max_y);

      for (int x = raster_min_x; x < raster_max_x; x++) {
        raster_in.getPixel(x, y, pixel);
        updateColumn(raster_in, x, raster_max_x, min_y, max_y);
        raster_out.setPixel(x, y, pixel);
      }
    }
  }

  /**
   * Pushes column aX + radius over rows aMinY to aMaxY; columns at or past aMaxX count as 0.
   */
  private void updateColumn(WritableRaster aImage, int aX, int aMaxX, int aMinY, int aMaxY) {
    int x = aX + radius;
    int column_max_value = 0;
    if (x < aMaxX) {
      column_max_value = columnMaxAlpha(aImage, x, aMinY, aMaxY);
    }

    // Once the buffer has wrapped, this slot holds column x - radius - 1, the one that just left
    // the window.
    int old_value = columnMax[historyIndex];
    columnMax[historyIndex++] = column_max_value;
    if (historyIndex >= windowSize) {
      historyIndex = 0;
    }

    if (column_max_value > runningMax) {
      runningMax = column_max_value;
    } else if (old_value == runningMax) {
      // The evicted column held the maximum, so every slot, including the value just pushed, is
      // rescanned.
      runningMax = recomputeRunningMax();
    }

    // Alpha is only ever raised; a pixel whose own alpha exceeds maxAlpha keeps it.
    if (pixel[3] < runningMax) {
      pixel[3] = runningMax;
    }
  }

  private void primeColumns(WritableRaster aImage, int aMinx, int aMaxX, int aMinY, int aMaxY) {
    for (int x = aMinx; x <= aMaxX; x++) {
      int max = columnMaxAlpha(aImage, x, aMinY, aMaxY);
      if (max > runningMax) {
        runningMax = max;
      }
      columnMax[historyIndex++] = max;
    }
  }

  private int recomputeRunningMax() {
    int max = 0;
    for (int i = 0; i < windowSize; i++) {
      if (columnMax[i] > max) {
        max = columnMax[i];
        if (max >= maxAlpha) {
          return maxAlpha;
        }
      }
    }
    return max;
  }

  private int columnMaxAlpha(WritableRaster aImage, int aX, int aMinY, int aMaxY) {
    int max_value = 0;
    for (int y = aMinY; y <= aMaxY; y++) {
      aImage.getPixel(aX, y, alphaPixel);
      if (alphaPixel[3] > max_value) {
        max_value = alphaPixel[3];
        // No larger result is possible, so the scan stops here.
        if (max_value >= maxAlpha) {
          return maxAlpha;
        }
      }
    }
    return max_value;
  }

  /**
   * All windowSize slots must be zeroed because recomputeRunningMax scans every one, and the
   * previous row's maxima would otherwise leak in.
   */
  private void resetState() {
    historyIndex = 0;
    for (int i = 0; i < windowSize; i++) {
      columnMax[i] = 0;
    }
    runningMax = 0;
  }

}

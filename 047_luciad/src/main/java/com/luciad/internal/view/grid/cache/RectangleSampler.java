/*
 * Walks the perimeter of a width × height rectangle from the origin, producing evenly spaced
 * points edge by edge in one reused point object.
 */
package com.luciad.internal.view.grid.cache;

import com.luciad.util.aM;

/**
 * Samples points along the edges of a rectangle.
 */
public class RectangleSampler {

  private final double width;
  private final double height;
  private final int samplesPerEdge;
  private final com.luciad.shape.shape2D.ILcd2DEditablePoint point;

  private final int totalSamples;
  private int position = 0;

  public RectangleSampler(int width, int height, int samplesPerEdge, com.luciad.shape.shape2D.ILcd2DEditablePoint point) {
    this.width = width;
    this.height = height;
    this.samplesPerEdge = samplesPerEdge;
    this.point = point;
    if (samplesPerEdge < 2) {
      throw new IllegalArgumentException("Sample count per edge should be at least 2");
    }
    // Corners shared by two edges are emitted once: 5 samples per edge gives 4 × 4 = 16 points.
    totalSamples = 4 * (samplesPerEdge - 1);
  }

  public boolean hasNext() {
    return position < totalSamples;
  }

  public com.luciad.shape.ILcdPoint nextPoint() throws aM {
    // With 5 samples per edge, pos 6 falls on edge 1 with t = (6 - 4) / 4 = 0.5, giving (width,
    // 0.5 × height).
    int pos = position++;
    int edge = pos / (samplesPerEdge - 1);
    double t = (double) (pos - edge * (samplesPerEdge - 1)) / ((double) (samplesPerEdge - 1));
    double x;
    double y;
    // Edges run y = 0 with rising x, then x = width with rising y, then y = height with falling x,
    // then x = 0 with falling y.
    if (edge == 0) {
      x = t * width;
      y = 0;
    } else if (edge == 1) {
      x = width;
      y = t * height;
    } else if (edge == 2) {
      x = (1 - t) * width;
      y = height;
    } else {
      x = 0;
      y = (1 - t) * height;
    }
    // The same point object is returned every time and is overwritten by the next call.
    point.move2D(x, y);
    return point;
  }
}

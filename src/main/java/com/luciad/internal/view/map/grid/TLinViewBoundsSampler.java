package com.luciad.internal.view.map.grid;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Sampler for the edges of a rectangle.
 */
public class TLinViewBoundsSampler {

  private final double fWidth;
  private final double fHeight;
  private final int sampleCountPerEdge;
  private final ILcd2DEditablePoint viewPoint;
  private final int sampleCount;

  private int sampleIndex = 0;

  /**
   * Constructs a sampler for a rectangle with the given width and height, and the requested number of samples per edge.
   *
   * @param aViewWidth          the width of the rectangle
   * @param aViewHeight         the height of the rectangle
   * @param aSampleCountPerEdge the number of samples per edge, corner points included; at least 2
   * @param aViewPoint          the point to update with new coordinates in each {@link #next} call
   */
  public TLinViewBoundsSampler(int aViewWidth, int aViewHeight, int aSampleCountPerEdge, ILcd2DEditablePoint aViewPoint) {
    fWidth = aViewWidth;
    fHeight = aViewHeight;
    sampleCountPerEdge = aSampleCountPerEdge;
    viewPoint = aViewPoint;
    if (aSampleCountPerEdge < 2) {
      throw new IllegalArgumentException("Sample count per edge should be at least 2");
    }

    // Corners are shared by adjacent edges, so each edge yields count - 1 samples: 3 per edge
    // gives 8 samples.
    sampleCount = 4 * (aSampleCountPerEdge - 1);
  }

  /**
   * Returns whether or not there are more samples to be retrieved.
   */
  public boolean hasNext() {
    return sampleIndex < sampleCount;
  }

  /**
   * Retrieve the next sample
   */
  public ILcdPoint next() throws TLcdOutOfBoundsException {
    // Walks the top edge left to right, the right edge down, the bottom right to left and the left
    // edge up; each edge starts at its own corner and leaves out the next one.
    int sample = sampleIndex++;

    int edge = sample / (sampleCountPerEdge - 1);
    int point = sample - edge * (sampleCountPerEdge - 1);
    double t = (double) point / (sampleCountPerEdge - 1);

    double x, y;
    if (edge == 0) {
      x = t * fWidth;
      y = 0;
    } else if (edge == 1) {
      x = fWidth;
      y = t * fHeight;
    } else if (edge == 2) {
      x = (1 - t) * fWidth;
      y = fHeight;
    } else {
      x = 0;
      y = (1 - t) * fHeight;
    }

    // The same point instance is moved and returned on every call, so callers must copy it before
    // calling next again.
    viewPoint.move2D(x, y);
    return viewPoint;
  }
}

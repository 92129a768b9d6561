package com.luciad.view.graphics;

import java.awt.Graphics;

/**
 * An interface to perform on a set of points describing a segment.
 */
interface SegmentPainter {

  /**
   * Paints the indicated points on the graphics and returns a boolean result.
   */
  boolean paintSegment(int aNbOfPoints, double[] aX, double[] aY, Graphics aGraphics);

}

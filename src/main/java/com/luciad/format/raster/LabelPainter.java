package com.luciad.format.raster;

import java.awt.Graphics;
import java.awt.Point;

/**
 * This object is responsible for drawing individual labels.
 */
public interface LabelPainter {
  void paintIcon(Graphics g, int x, int y, double inputPoint[]);

  int getWidth(double inputPoint[]);

  int getHeight(double inputPoint[]);

  /**
   * The anchor is delivered through outAnchorPoint; the method returns nothing.
   */
  void anchorPointSFCT(double inputPoint[], Point outAnchorPoint);
}

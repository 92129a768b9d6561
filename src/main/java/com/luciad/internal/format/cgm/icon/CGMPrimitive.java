/*
 * Base for the drawable CGM primitives. It holds a reference point, size, line and fill colors,
 * width and fill settings, and declares abstract plain and styled draw methods.
 * updateLineWidthIndex converts the line width into a class from 1 to 8.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.TexturePaint;

/**
 * Superclass for CGMElements.
 */
abstract class CGMPrimitive {

// fields
  double x = 0, y = 0;          // used as start point, upper-left corner, ...
  double width = 0, height = 0; // used for arcs, rectangles, ...

  /** ColorInfo */
  Color lineColor = null, fillColor = null;

  double    lineWidth = 0;
  int       lineWidthIndex = 0;
  int       edgeMode = 0;
  int       fillIndex = 0;
  boolean   hidden = false;
  boolean   closed = false;

  Graphics  graphics;
  TexturePaint texture = null;

// methods
  abstract void draw(Graphics g, double factorX, double factorY, double aAlpha)
          throws AbstractMethodError;

  abstract void drawStyled(Graphics g, double factorX, double factorY, double aAlpha, boolean fixed,
                          Color forcedColor)
          throws AbstractMethodError;

  /**
   * By default no primitive reports containing a point.
   */
  boolean containsPoint(double px, double py) {
    return false;
  }

  /**
   *  moves this CGMPrimitive by mx,my
   */
  void move(double mx, double my) {
    x += mx;
    y += my;
  }

  void setClosed() {
    closed = true;
  }

  void updateLineWidthIndex() {
    // The width is scaled by 100 and rounded. Example: 0.12 becomes 12.5, truncates to 12, and
    // maps to index 4.
    int w = (int) (lineWidth * 100. + .5);
    lineWidthIndex = lineWidthToIndex(w);
  }

  static int lineWidthToIndex(int aW){
    // Widths up to 4 give 1, then each further band of three units raises the index by one: 5–7
    // give 2, up to 20–22 giving 7. Anything from 23 upward gives 8, and negative values fall into
    // 1.
    if (aW <= 4)
      return 1;
    if (aW <= 7)
      return 2;
    if (aW <= 10)
      return 3;
    if (aW <= 13)
      return 4;
    if (aW <= 16)
      return 5;
    if (aW <= 19)
      return 6;
    if (aW <= 22)
      return 7;
    else
      return 8;
  }

}

/*
 * Immutable value holding a line color and width, both set once through the constructor without
 * checks.
 */
package com.luciad.format.kml22.model.style;

import java.awt.Color;

/**
 * A KML LineStyle: the color and width (in pixels) of lines and outlines.
 */
public class TLcdKML22LineStyle {

  private final Color fColor;
  private final double fWidth;

  public TLcdKML22LineStyle(Color aColor, double aWidth) {
    fColor = aColor;
    fWidth = aWidth;
  }

  public Color getColor() {
    return fColor;
  }

  public double getWidth() {
    return fWidth;
  }
}

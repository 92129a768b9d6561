/*
 * Immutable value holding a fill color and the fill and outline flags, all set by the constructor
 * and never changed.
 */
package com.luciad.format.kml22.model.style;

import java.awt.Color;

/**
 * A KML PolyStyle: the fill color of polygons and whether they are filled and outlined.
 */
public class TLcdKML22PolyStyle {

  private final Color fColor;
  private final boolean fFill;
  private final boolean fOutline;

  public TLcdKML22PolyStyle(Color aColor, boolean aFill, boolean aOutline) {
    fColor = aColor;
    fFill = aFill;
    fOutline = aOutline;
  }

  public Color getColor() {
    return fColor;
  }

  public boolean getFill() {
    return fFill;
  }

  public boolean getOutline() {
    return fOutline;
  }
}

/*
 * Holds an icon's source, scale and color in final fields set once by the constructor, so an icon
 * style never changes after it is made.
 */
package com.luciad.format.kml22.model.style;

import java.awt.Color;

/**
 * A KML IconStyle: the icon of points (its resolved source), its scale and color.
 */
public class TLcdKML22IconStyle {

  private final String fIconHref;
  private final double fScale;
  private final Color fColor;

  public TLcdKML22IconStyle(String aIconHref, double aScale, Color aColor) {
    fIconHref = aIconHref;
    // Scale and color are stored as given; the constructor checks neither a range nor null.
    fScale = aScale;
    fColor = aColor;
  }

  /**
   * @return the source of the icon image, resolved against the document it was read from; null when
   * the style names no icon
   */
  public String getIconHref() {
    return fIconHref;
  }

  public double getScale() {
    return fScale;
  }

  public Color getColor() {
    return fColor;
  }
}

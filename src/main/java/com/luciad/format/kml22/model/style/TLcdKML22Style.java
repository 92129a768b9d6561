/*
 * Bundles the four sub-styles of a feature in an immutable value; mergedWith combines two styles
 * sub-style by sub-style without changing either.
 */
package com.luciad.format.kml22.model.style;

import java.awt.Color;

/**
 * A KML Style: the icon, label, line and polygon styles of a feature; each may be null.
 */
public class TLcdKML22Style {

  private final TLcdKML22IconStyle fIconStyle;
  private final Color fLabelColor;
  private final TLcdKML22LineStyle fLineStyle;
  private final TLcdKML22PolyStyle fPolyStyle;

  public TLcdKML22Style(TLcdKML22IconStyle aIconStyle, Color aLabelColor, TLcdKML22LineStyle aLineStyle, TLcdKML22PolyStyle aPolyStyle) {
    fIconStyle = aIconStyle;
    fLabelColor = aLabelColor;
    fLineStyle = aLineStyle;
    fPolyStyle = aPolyStyle;
  }

  /**
   * @return a style with the sub-styles of aOverride where it has them, else those of this style
   * (KML merges an inline style into the shared style it refers to)
   */
  public TLcdKML22Style mergedWith(TLcdKML22Style aOverride) {
    // A null override leaves nothing to merge, so this same instance is returned rather than a
    // copy.
    if (aOverride == null) {
      return this;
    }
    // Each of the four slots is chosen on its own: if this style has line and poly styles and the
    // override has only a line style, the result takes the override's line style and this style's
    // poly style, with icon and label null when both lack them.
    return new TLcdKML22Style(aOverride.fIconStyle != null ? aOverride.fIconStyle : fIconStyle,
                              aOverride.fLabelColor != null ? aOverride.fLabelColor : fLabelColor,
                              aOverride.fLineStyle != null ? aOverride.fLineStyle : fLineStyle,
                              aOverride.fPolyStyle != null ? aOverride.fPolyStyle : fPolyStyle);
  }

  public TLcdKML22IconStyle getIconStyle() {
    return fIconStyle;
  }

  /**
   * @return the color of the LabelStyle, or null
   */
  public Color getLabelColor() {
    return fLabelColor;
  }

  public TLcdKML22LineStyle getLineStyle() {
    return fLineStyle;
  }

  public TLcdKML22PolyStyle getPolyStyle() {
    return fPolyStyle;
  }
}

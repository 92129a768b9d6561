package com.luciad.view.lightspeed.style;

import com.luciad.internal.view.style.HighlightStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Color;

/**
 * The fill color is returned only for points. The outline color is shared by lines, halos, text
 * and icons.
 */
class ColoredStyler extends HighlightStyler {

  private final Color fillColor;
  private final Color outlineColor;

  /**
   * @param aStyler The styler to wrap
   * @param aFillColor the point color
   * @param aOutlineColor the line, halo, text and icon color
   */
  ColoredStyler(ILspStyler aStyler, Color aFillColor, Color aOutlineColor) {
    super(aStyler);
    fillColor = aFillColor;
    outlineColor = aOutlineColor;
  }

  @Override
  public Color getPointColor() {
    return fillColor;
  }

  @Override
  public Color getLineColor() {
    return outlineColor;
  }

  @Override
  public Color getHaloColor() {
    return outlineColor;
  }

  @Override
  public Color getTextColor() {
    return outlineColor;
  }

  @Override
  public Color getIconColor() {
    return outlineColor;
  }
}

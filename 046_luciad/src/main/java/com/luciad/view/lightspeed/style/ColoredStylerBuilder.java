/*
 * Gathers a styler to wrap, given directly or made by grouping styles, plus a fill and an outline
 * color. build wraps them in a ColoredStyler, which returns the fill as the point color and the
 * outline for lines, halos, text and icons. The wrapped styler can be set only once, while the
 * colors may change at any time and default to the HighlightStyler point and line colors.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.internal.util.ThreadDumps;
import com.luciad.internal.view.style.HighlightStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.StyleGroup;

import java.awt.Color;

/**
 * A builder for a {@link StyleBase styler} that wraps an existing styler and
 * uses the configured fill and outline colors for highlighting.
 */
public final class ColoredStylerBuilder {

  private StyleBase styler;
  private Color fillColor = HighlightStyler.POINT_COLOR;
  private Color outlineColor = HighlightStyler.LINE_COLOR;

  private ColoredStylerBuilder() {
  }

  public static ColoredStylerBuilder create() {
    return new ColoredStylerBuilder();
  }

  /**
   * Each style is checked for null before grouping, so a null element fails here rather than
   * inside the group.
   */
  public ColoredStylerBuilder addStyles(ALspStyle... aseStyles) {
    checkNotBuilt();
    ThreadDumps.requireNotNull(aseStyles, "The styles must not be null");
    for (int i = 0; i < aseStyles.length; i++) {
      ThreadDumps.requireNotNull(aseStyles[i], "The styles must not be null");
    }
    return setStyler(new StyleGroup(aseStyles));
  }

  public ColoredStylerBuilder setStyler(StyleBase aStyler) {
    checkNotBuilt();
    ThreadDumps.requireNotNull(aStyler, "The styler must not be null");
    styler = aStyler;
    return this;
  }

  public ColoredStylerBuilder setFillColor(Color aFillColor) {
    ThreadDumps.requireNotNull(aFillColor, "The color must not be null");
    fillColor = aFillColor;
    return this;
  }

  public ColoredStylerBuilder setOutlineColor(Color aOutlineColor) {
    ThreadDumps.requireNotNull(aOutlineColor, "The color must not be null");
    outlineColor = aOutlineColor;
    return this;
  }

  public StyleBase build() {
    return new ColoredStyler(styler, fillColor, outlineColor);
  }

  /**
   * Throws as soon as a styler is present, which makes addStyles and setStyler usable only once
   * per builder.
   */
  private void checkNotBuilt() {
    if (styler != null) {
      throw new UnsupportedOperationException("The styler to wrap was already set on this builder");
    }
  }
}

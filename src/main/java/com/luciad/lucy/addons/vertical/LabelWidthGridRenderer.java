package com.luciad.lucy.addons.vertical;

import com.luciad.view.vertical.TLcdDefaultVVGridRenderer;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * <p>
 * TLcdDefaultVVGridRenderer extension that fixes the width of the Y-axis label to the width needed to display
 * the text "30000Ft", plus a margin. The width is computed once and cached.
 * </p>
 */
class LabelWidthGridRenderer extends TLcdDefaultVVGridRenderer {

  /**
   * -1 marks the width as not yet measured; the first Graphics seen decides the font used for all
   * later calls.
   */
  private int cachedLabelWidth = -1;

  /**
   * Arguments other than the Graphics are ignored, so every label gets the same width.
   */
  public int getOrdinateLabelWidth(double aAltitude, double aYLocation, double aPixelDensity, Graphics aGraphic) {
    if (cachedLabelWidth == -1) {
      FontMetrics fontMetrics = aGraphic.getFontMetrics();
      Rectangle2D rect = fontMetrics.getStringBounds("30000Ft", aGraphic);
      cachedLabelWidth = (int) (rect.getMaxX() - rect.getMinX()) + 5; //plus 5 margin
    }

    return cachedLabelWidth;
  }
}

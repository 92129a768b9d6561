package com.luciad.internal.lucy.gui.binding;

import com.luciad.util.RasterLevels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Fixed 128x16 preview of a color map, used as the icon of a preset menu item.
 */
class ColorMapIcon
    implements Icon {

  private final RasterLevels colorMap;

  ColorMapIcon(RasterLevels aColorMap) {
    colorMap = aColorMap;
  }

  @Override
  public void paintIcon(Component aC, Graphics aG, int aX, int aY) {
    Graphics2D g2 = ((Graphics2D) aG);
    int levelCount = colorMap.getLevelCount();
    int colorCount = colorMap.getColorCount();

    Color savedColor = g2.getColor();
    Paint savedPaint = g2.getPaint();
    // Color and paint are restored in finally, so the caller's Graphics is left unchanged even if
    // painting throws.
    try {
      if (colorCount > levelCount) {
        // At each level, there is a sharp change to another constant color,
        // while gradient painting (with a LinearGradientPaint) would blend
        // colors together. Painting filled rectangles instead of using a
        // gradient looks better in such a case.
        int colorWidth = getIconWidth() / colorCount;
        // Integer division leaves the remainder unpainted on the right, e.g. 5 colors get 25 px
        // each and the last 3 px stay blank.
        for (int i = 0; i < colorCount; i++) {
          g2.setColor(colorMap.getColor(i));
          g2.fillRect(aX + i * colorWidth, aY, colorWidth, getIconHeight());
        }
      } else {
        int colorWidth = getIconWidth() / (colorCount + 2);

        // There is one color for each level and are assumed to be gradually blended
        // together by gradient painting.
        List<Color> colors = new ArrayList<Color>();
        // The first and last colors are repeated so the gradient begins and ends on a solid color.
        colors.add(colorMap.getColor(0));
        for (int i = 0; i < colorCount; i++) {
          colors.add(colorMap.getColor(i));
        }
        colors.add(colorMap.getColor(colorCount - 1));

        float[] pos = new float[colors.size()];
        pos[0] = 0;
        pos[colors.size() - 1] = 1;
        // Stops are evenly spaced, e.g. 3 colors give 0, 0.25, 0.5, 0.75, 1.
        for (int i = 0; i < colorCount; i++) {
          pos[i + 1] = pos[i] + 1f / (colorCount + 1);
        }

        // The gradient runs diagonally from the top-left corner to the bottom-right corner.
        g2.setPaint(new LinearGradientPaint(aX, aY, aX + getIconWidth(), aY + getIconHeight(),
                                            pos, colors.toArray(new Color[colors.size()])));
        g2.fillRect(aX, aY, getIconWidth(), getIconHeight());
      }
    } finally {
      g2.setColor(savedColor);
      g2.setPaint(savedPaint);
    }
  }

  @Override
  public int getIconWidth() {
    return 128;
  }

  @Override
  public int getIconHeight() {
    return 16;
  }
}

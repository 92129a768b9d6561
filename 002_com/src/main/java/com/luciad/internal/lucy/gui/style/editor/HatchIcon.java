/*
 * Renders a framed hatch-pattern swatch once, in the constructor, into a 26 by 18 ARGB image, and
 * paintIcon then only copies that image to the requested position. aOver selects the highlighted
 * look, with a black pattern and a light-blue inner frame, and aEnabled picks a black or gray
 * outer border.
 */
package com.luciad.internal.lucy.gui.style.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

class HatchIcon implements Icon {

  /**
   * Field initializers run before the constructor body, so renderImage already sees these sizes
   * when the constructor calls it.
   */
  private final int iconWidth = 26;
  private final int iconHeight = 18;

  private final BufferedImage image;

  HatchIcon(HatchPattern aPattern, boolean aOver, boolean aEnabled) {
    image = renderImage(aPattern, aOver, aEnabled);
  }

  private BufferedImage renderImage(HatchPattern aPattern, boolean aOver, boolean aEnabled) {
    BufferedImage image = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();

    g.setColor(Color.white);
    g.fillRect(0, 0, iconWidth, iconHeight);

    // Order matters: background, then pattern, then frames, so the outer border stays on top of
    // hatch lines that reach the edge.
    drawPattern(g, aPattern, aOver);

    if (aOver) {
      g.setColor(new Color(160, 176, 204));
      g.drawRect(1, 1, iconWidth - 3, iconHeight - 3);
      g.drawRect(2, 2, iconWidth - 5, iconHeight - 5);
    }

    g.setColor(aEnabled ? Color.black : Color.gray);
    g.drawRect(0, 0, iconWidth - 1, iconHeight - 1);

    g.dispose();
    return image;
  }

  private void drawPattern(Graphics aGraphics, HatchPattern aPattern, boolean aOver) {
    int startAt = 3;
    int spacing = 6;
    aGraphics.setColor(aOver ? Color.black : new Color(220, 220, 220));

    if (aPattern == HatchPattern.HORIZONTAL) {
      // Gives lines at y = 4, 8, 12, 16: the loop starts at startAt + 1 and steps by spacing - 2 =
      // 4 while below 18.
      for (int i = startAt + 1; i < iconHeight; i += spacing - 2) {
        aGraphics.drawLine(0, i, iconWidth, i);
      }
    } else if (aPattern == HatchPattern.VERTICAL) {
      for (int i = startAt; i < iconWidth; i += spacing) {
        aGraphics.drawLine(i, 0, i, iconHeight);
      }
    } else if (aPattern == HatchPattern.SLASH) {
      // Each line runs 18 left over 18 down, a 45-degree diagonal; starts x = 3, 9, ... 39 run
      // past the right edge so the lower-right is covered, and the image clips the rest.
      for (int i = startAt; i < iconWidth + iconHeight; i += spacing) {
        aGraphics.drawLine(i, 0, i - iconHeight, iconHeight);
      }
    } else if (aPattern == HatchPattern.BACK_SLASH) {
      // Starting at -15 lets diagonals that begin left of the image still cover the lower-left
      // corner; x runs -15, -9, ... 21.
      for (int i = (-iconHeight) + startAt; i < iconWidth; i += spacing) {
        aGraphics.drawLine(i, 0, i + iconHeight, iconHeight);
      }
    }
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.drawImage(image, x, y, null);
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public int getIconHeight() {
    return iconHeight;
  }
}

package com.luciad.internal.lucy.gui.labels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that shows a sequence of bits as an icon.
 */
class WidthIcon
    implements Icon {

  private final int pattern;
  private int height = 16;
  private int thickness = 2;

  private Color color;

  /**
   * Constructor.
   *
   * @param aPattern a number specifying a stipple pattern (each 1 showing a block of color, 0 showing the background).
   * @param aColor   the color to use for the filling
   */
  WidthIcon(int aPattern, Color aColor) {
    pattern = aPattern;
    color = aColor;
  }

  public void setWidth(int aWidth) {
    this.thickness = aWidth;
  }

  /**
   * Paints the icon.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The pattern strip is 64 pixels wide, inset 5 pixels on each side, matching getIconWidth of
    // 74.
    int offsetx = 5;
    int height = this.height;
    // Centers the line vertically, e.g. height 16 and thickness 2 gives a top offset of 7.
    height = (height - thickness) / 2;
    int blockWidth = 64 / 16;
    g.setColor(color);
    // Only the low 16 bits of the pattern are drawn, each bit a 4-pixel block; bit 0 is leftmost.
    for (int i = 0; i < 16; i++) {
      int current = offsetx + i * blockWidth;
      // With 16 blocks of 4 pixels this never triggers; it bounds drawing if the block count or
      // width changes.
      if (current >= offsetx + 64) {
        break;
      }
      if ((1 << i & pattern) != 0) {
        g.fillRect(x + current, y + height, blockWidth, thickness);
      }
    }
  }

  public int getIconWidth() {
    return 5 + 64 + 5;
  }

  public int getIconHeight() {
    // Reports 12 while painting centers within 16, so thick lines may extend below the reported
    // height.
    return 12;
  }
}

/*
 * Icon that fills its area with copies of an 8 by 8 tile painted once at construction; the
 * reported size can change later, but the tile stays the same.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Draws a checkerboard pattern.
 */
class CheckerboardIcon implements Icon {
  private static final int TILE_WIDTH = 8;
  private static final int TILE_HEIGHT = 8;

  private Image tile = new BufferedImage(TILE_WIDTH, TILE_HEIGHT, BufferedImage.TYPE_INT_RGB);
  private int fWidth = TILE_WIDTH;
  private int fHeight = TILE_HEIGHT;

  public CheckerboardIcon(int aWidth, int aHeight, Color aColor1, Color aColor2, Color aBgColor) {
    setSize(aWidth, aHeight);
    drawTile(aColor1, aColor2, aBgColor);
  }

  /**
   * Fills the tile with the background color, then marks two pixels in each row i, at x = i % 4
   * and at i % 4 + 4. They are drawn in c1 on even rows and c2 on odd ones, so row 5 gets c2 at x
   * 1 and 5. A drawRect of width and height 0 paints a single pixel.
   */
  protected void drawTile(Color c1, Color c2, Color aBgColor) {
    Graphics g = tile.getGraphics();
    g.setColor(aBgColor);
    g.fillRect(0, 0, TILE_WIDTH, TILE_HEIGHT);
    g.setColor(c1);
    for (int i = 0; i < TILE_WIDTH; i++) {
      if ((i % 2) == 0) {
        g.setColor(c1);
      } else {
        g.setColor(c2);
      }
      g.drawRect((i % 4), i, 0, 0);
      g.drawRect((i % 4) + 4, i, 0, 0);
    }
    g.dispose();
  }

  public void setSize(int aWidth, int aHeight) {
    fWidth = aWidth;
    fHeight = aHeight;
  }

  /**
   * Steps across and down in tile-sized steps and clips the last tile in each direction through
   * the source rectangle. A 20-pixel-wide icon draws tiles at offsets 0, 8 and 16, the last only 4
   * pixels wide.
   */
  public void paintIcon(Component c, Graphics g, int x1, int y1) {
    int left = x1;
    int right = x1 + fWidth;
    int bottom = y1 + fHeight;
    while (y1 < bottom) {
      int th = Math.min(bottom - y1, TILE_HEIGHT);
      int x = left;
      while (x < right) {
        int tw = Math.min(right - x, TILE_WIDTH);
        g.drawImage(tile, x, y1, x + tw, y1 + th, 0, 0, tw, th, null);
        x += TILE_WIDTH;
      }
      y1 += TILE_HEIGHT;
    }
  }

  public int getIconWidth() {
    return fWidth;
  }

  public int getIconHeight() {
    return fHeight;
  }
}

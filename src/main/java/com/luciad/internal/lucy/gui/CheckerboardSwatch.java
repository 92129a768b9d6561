/*
 * A label that paints its background color over a white and light grey checkerboard with a black
 * outline, so translucent colors show the pattern through them. The checker texture is built once
 * in the constructor and reused on every paint.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

class CheckerboardSwatch extends JLabel {
  private Paint checkerPaint;

  CheckerboardSwatch() {
    buildCheckerPaint();
  }

  /**
   * Makes a 16x16 grey image of four 8x8 squares, white at top-left and bottom-right and light
   * grey elsewhere, tiled by a TexturePaint anchored at the origin.
   */
  private void buildCheckerPaint() {
    int size = 16;
    int halfSize = size / 2;
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
    Graphics g = img.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, halfSize, halfSize);
    g.fillRect(halfSize, halfSize, halfSize, halfSize);

    g.setColor(Color.lightGray);
    g.fillRect(halfSize, 0, halfSize, halfSize);
    g.fillRect(0, halfSize, halfSize, halfSize);
    g.dispose();

    checkerPaint = new TexturePaint(img, new Rectangle(0, 0, size, size));
  }

  /**
   * Draw checkerboard background over which the actual color can be drawn.
   */
  protected void paintComponent(Graphics g) {
    Color color = getBackground();
    if (color != null) {
      Dimension d = getSize();
      // note: leave padding around edges for border
      int x1 = (int) Math.max((getWidth() - d.width) / 2.0, 0) + 1;
      int y1 = (int) Math.max((getHeight() - d.height) / 2.0, 0) + 1;

      int width = d.width - 2 * x1 - 1;
      int height = d.height - 2 * y1 - 1;

      Graphics2D g2d = (Graphics2D) g;
      g2d.setPaint(checkerPaint);
      // Checkerboard first, then the color on top, so any alpha in the color lets the pattern
      // show.
      g.fillRect(x1, y1, width, height);

      g.setColor(color);
      g.fillRect(x1, y1, width, height);

      g.setColor(Color.black);
      g.drawRect(x1, y1, width, height);
    }

  }
}

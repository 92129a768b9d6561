/*
 * A filled rectangle glyph that draws itself scaled to device pixels, with optional translucency
 * and a stroked border, and that answers hit tests. The constructor normalizes the vertical extent
 * so that (x, y) is the corner with the smaller y value.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Graphics;

class FilledBox extends Glyph {

  FilledBox(double aX1, double aY1, double aX2, double aY2) {
    x = aX1;
    y = aY1;
    width = aX2 - aX1;
    // For example, y1=10 and y2=4 give height 6, and y moves to 4. For y1=4 and y2=10, height is
    // -6, flips to 6, and y stays 4.
    height = aY1 - aY2;
    if (height < 0) {
      height = -height;
    } else {
      y -= height;
    }
  }

  @Override
  final void draw(Graphics g, double sx, double sy, double anOpacity) {
    drawStyled(g, sx, sy, anOpacity, false, null);
  }

  @Override
  final void drawStyled(Graphics g, double sx, double sy, double anOpacity, boolean aLineLevelWidth, Color aColor) {

    // Adding 0.6 before the int cast rounds the scaled value to the nearest pixel, with a slight
    // upward bias.
    int x = (int) (this.x * sx + 0.6);
    int y = (int) (this.y * sy + 0.6);
    int width = (int) (this.width * sx + 0.6);
    int height = (int) (this.height * sy + 0.6);
    Color tmpColor = aColor;

    if (tmpColor == null) {
      tmpColor = fillColor;
    }

    // Fill happens only for a nonzero opacity and a fill mode of 1 or more; the border below is
    // drawn either way.
    if (anOpacity != 0.0 && fillMode >= 1) {
      if (anOpacity >= 1.0) {
        g.setColor(tmpColor);
      } else {
        // Keeps the RGB bits and replaces the alpha. For example, opacity 0.5 gives alpha 127.
        g.setColor(new Color((tmpColor.getRGB() & 0x00FFFFFF) | ((int) (anOpacity * 255) << 24), true));
      }

      g.fillRect(x, y, width, height);
    }

    tmpColor = aColor;
    if (tmpColor == null) {
      tmpColor = strokeColor;
    }
    if (tmpColor != null) {
      g.setColor(tmpColor);
      // A line-level width uses the precomputed pixel width as is; otherwise the stroke width is
      // scaled by sx.
      if (aLineLevelWidth) {
        StrokeDrawer.drawThickRect(g, x, y, width, height, pixelStrokeWidth);
      } else {
        StrokeDrawer.drawThickRect(g, x, y, width, height, (int) Math.round(strokeWidth * sx));
      }
    }
  }

  @Override
  final boolean containsPoint(double aX, double aY) {
    // Only filled boxes are hit, and the test runs in unscaled coordinates, edges included.
    return fillMode >= 1 && aX >= x && aY >= y && aX <= x + width && aY <= y + height;
  }
}

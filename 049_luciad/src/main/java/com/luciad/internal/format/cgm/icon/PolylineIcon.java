/*
 * Draws a set of separate line segments from coordinates stored as fractions of the icon size.
 * Pixel positions and line width are cached until the size changes.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.GeneralPath;

class PolylineIcon extends PolyShape {
  PolylineIcon(int size) {
    xs = new double[size];
    ys = new double[size];
    ixs = new int[size];
    iys = new int[size];
    pointCount = size;
  }

  @Override
  final void draw(Graphics g, double width, double height, double fill) {
    draw(g, width, height, fill, false, null);
  }

  @Override
  final void draw(Graphics g, double width, double height, double fill, boolean fixed, Color forcedColor) {
    int i;
    Color color = forcedColor;
    // Pixel coordinates are recomputed only when the size changes.
    if ((lastWidth != width) || (lastHeight != height)) {
      for (i = 0; i < pointCount; i++) {
        // The 0.6 offset then truncation gives 0.45 at width 10 → 5.1 → 5 and 0.5 → 5.6 → 5.
        ixs[i] = (int) (xs[i] * width + 0.6);
        iys[i] = (int) (ys[i] * height + 0.6);
      }
      lw = (int) Math.round(lineWidth * width);
      lastWidth = width;
      lastHeight = height;
    }

    if (color == null) {
      color = lineColor;
    }

    // A forced color overrides lineColor; if both are null nothing is drawn.
    if (color != null) {
      g.setColor(color);
      GeneralPath gp = new GeneralPath();
      // Points pair up into separate segments (0-1, 2-3, ...), and an odd last point is ignored.
      for (i = 0; i < pointCount - 1; i += 2) {
        gp.moveTo(ixs[i], iys[i]);
        gp.lineTo(ixs[i + 1], iys[i + 1]);
      }

      // Fixed drawing uses fixedWidth; otherwise the width scales with the icon.
      StrokeRenderer.drawStrokedShape(g, gp, fixed ? fixedWidth : lw);
    }
  }
}

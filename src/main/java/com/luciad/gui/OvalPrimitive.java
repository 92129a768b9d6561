/*
 * Draws and hit-tests an ellipse whose centre is (fX, fY) and whose radii are fWidth and fHeight,
 * all relative to the drawing size. paintShape scales these values to pixels. It fills the ellipse
 * when filling is asked for and the fill style is solid or higher. It then outlines the ellipse
 * with a temporary stroke and restores the caller's stroke afterwards. containsPoint tests the
 * ellipse equation in the same relative units.
 */
package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

class OvalPrimitive extends VectorPrimitive {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(OvalPrimitive.class.getName());

  OvalPrimitive( double cx, double cy, double r1, double r2) {
    fX = cx;
    fY = cy;
    // Radii are stored as absolute values, so a negative radius gives the same ellipse as a
    // positive one.
    fWidth = Math.abs(r1);
    fHeight = Math.abs(r2);
  }

  final void paintShape(Graphics aGraphics, double aWidth, double aHeight, boolean aIsFilled) {
        // Subtracting one maps relative coordinate 1.0 to the last pixel. For example, width 33,
        // cx 0.5 and r 0.25 give aWidth 32, x1 = (int)(16.6) = 16 and rx1 = (int)(8.6) = 8, so the
        // oval spans x 8 to 24.
        aWidth = aWidth - 1;
        aHeight = aHeight - 1;
        int x1 = (int) (fX * aWidth + ROUNDING_OFFSET);
        int y1 = (int) (fY * aHeight + ROUNDING_OFFSET);
        int rx1 = (int) (fWidth * aWidth + ROUNDING_OFFSET);
        int ry1 = (int) (fHeight * aHeight + ROUNDING_OFFSET);
        int width = rx1 << 1;
        int height = ry1 << 1;
        if (aIsFilled && fillStyle >= FILL_SOLID) {
          aGraphics.setColor(fillColor);
          aGraphics.fillOval(x1-rx1, y1-ry1, width, height);
        }
        if (outlineColor != null) {
          aGraphics.setColor(outlineColor);
          // This cast assumes a Graphics2D; a plain Graphics throws ClassCastException here once
          // an outline colour is set.
          Graphics2D graphics2D = (Graphics2D) aGraphics;
          Stroke oldStroke = graphics2D.getStroke();
          // The outline width is the relative fLineWidth scaled by the drawing width and rounded
          // up by the added 0.5.
          TLcdAWTUtil.changeStrokeToPlainLine(aGraphics,  Math.round( fLineWidth * aWidth + 0.5) );
          aGraphics.drawOval(x1-rx1, y1-ry1, width, height);
          graphics2D.setStroke( oldStroke );
        }
  }

  final boolean containsPoint(double aX, double aY) {
    if (opacity == 0 || fillStyle < FILL_SOLID) {
        return false;
    }
    double halfWidth = fWidth;
    double halfHeight = fHeight;

    // Normalises the offset by the radii, so the point is inside when normX² + normY² ≤ 1. For
    // example, centre (0.5, 0.5) with radii 0.25 and the point (0.7, 0.5) give normX 0.8 and 0.64
    // ≤ 1, so it is inside.
    double normX = (aX - fX)/halfWidth;
    double normY = (aY - fY)/halfHeight;

    return (normX*normX + normY*normY <= 1.0);
  }

  /**
   * Unlike the base class, this scales the radii as well as the centre, so the whole ellipse grows
   * about the origin.
   */
  public void scale(double aFactor) {
    fX *= aFactor;
    fY *= aFactor;
    fWidth *= aFactor;
    fHeight *= aFactor;
  }
}

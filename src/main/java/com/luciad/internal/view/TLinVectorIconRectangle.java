/*
 * Paints a rectangle, with rounded corners when an arc size is set, as one primitive of a vector
 * icon on a Java2D graphics. The stroke is rebuilt lazily whenever the inherited validity flag is
 * false. Painting first fills the shape, possibly split into two colored bands by the fill
 * percentage, then draws the outline in the line color, all between beforeDraw and afterDraw.
 */
package com.luciad.internal.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A vector icon rectangle.
 */
public class TLinVectorIconRectangle extends ALinVectorIconPrimitive {
  /**
   * Corner arc width and height; when both are 0 the plain rectangle calls are used instead of the
   * rounded ones.
   */
  protected double fRx;
  protected double fRy;

  private void updateStroke() {
    // Widths below 1 are raised to 1 and used as the miter limit, while the stroke width also
    // multiplies in the factor: width 0.5 with factor 2 gives a 2-pixel stroke with miter limit 1.
    double w = getLineWidth() < 1.0 ? 1.0 : getLineWidth();
    fStroke = new BasicStroke(
        (float) w * getLineWidthFactor(),
        BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_MITER,
        (float) w,
        getStrokeDashArray(),
        0f);
  }

  @Override
  protected void paint(Graphics aGraphics) {
    if (!fValid) {
      updateStroke();
      fValid = true;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    beforeDraw(g2d);
    Color color;
    // A missing fill color falls back to white before isActiveFill decides whether to fill at all.
    if ((color = getFillColor()) == null) {
      color = Color.WHITE;
    }
    if (this.isActiveFill(color)) {
      aGraphics.setColor(color);
      if (getFillPercentage() < 1.0) {
        java.awt.Shape oldClip = aGraphics.getClip();
        // Only the lower band gets the fill color: with height 20 and percentage 0.25 the clip
        // starts 15 below y, so the bottom 5 rows are filled.
        aGraphics.clipRect((int) getX(), ((int) getY()) + ((int) (getHeight() * (1.0 - getFillPercentage()))), (int) getWidth(), (int) getHeight());
        fillShape(g2d);
        Color alternateFillColor = getAlternateFillColor();
        if (alternateFillColor != null) {
          aGraphics.setColor(getAlternateFillColor());
          aGraphics.setClip(oldClip);
          // The clip is reset first because clipRect only narrows the current clip; this band
          // covers the part above the filled one.
          aGraphics.clipRect((int) getX(), (int) getY(), (int) getWidth(), (int) (getHeight() * (1.0 - getFillPercentage())));
          fillShape(g2d);
        }
        aGraphics.setClip(oldClip);
      } else {
        fillShape(g2d);
      }
    }

    if (getLineColor() != null) {
      aGraphics.setColor(getLineColor());
      drawOutline(g2d);
    }
    afterDraw(g2d);
  }

  private void drawOutline(Graphics2D aGraphics) {
    if( fRx == 0.0 && fRy == 0.0 ) {
      // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, so 2.6
      // becomes 3.
      aGraphics.drawRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5));
    } else {
      aGraphics.drawRoundRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5), (int)fRx, (int)fRy);
    }
  }

  private void fillShape(Graphics2D aGraphics) {
    if( fRx == 0.0 && fRy == 0.0 ) {
      aGraphics.fillRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5));
    } else {
      aGraphics.fillRoundRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5), (int)fRx, (int)fRy);
    }
  }

  public void setRx(double aRx) {
    fRx = aRx;
  }

  public void setRy(double aRy) {
    fRy = aRy;
  }

  public double getRx() {
    return fRx;
  }

  public double getRy() {
    return fRy;
  }

  @Override
  public Rectangle2D getBounds() {
    return new java.awt.geom.Rectangle2D.Double(fX, fY, fWidth, fHeight);
  }

  public Shape getShape() {
    return new java.awt.geom.Rectangle2D.Double(fX, fY, fWidth, fHeight);
  }
}

package com.luciad.internal.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * <p>A vector icon primitive that draws an ellipse. Optionally, the ellipse can be filled with a certain color.</p>
 * <p/>
 * See Also:
 * <ul>
 * <li><b>ALinVectorIconPrimitive</b></li>
 * <li><b>TLinVectorIconPath</b></li>
 * <li><b>TLinVectorIconPolygon</b></li>
 * <li><b>TLinVectorIconRectangle</b></li>
 * <li><b>TLinVectorIconText</b></li>
 * </ul>
 *
 */

public class TLinVectorIconOval extends ALinVectorIconPrimitive {

  /**
   * Create a new empty (0x0) circle icon.
   */
  public TLinVectorIconOval() {
  }

  /**
   * Create a new circle icon.
   *
   * @param cx the x coordinate of the center
   * @param cy the y coordinate of the center
   * @param r  the radius in the x direction
   * @param r2 the radius in the y direction
   */
  public TLinVectorIconOval(double cx, double cy, double r, double r2) {
    // fX and fY hold the centre, not the corner; getBounds and paint both subtract half the size.
    fX = cx;
    fY = cy;
    // The stored size is the full diameter, so negative radii give the same ellipse as positive
    // ones.
    fWidth = 2.0 * Math.abs(r);
    fHeight = 2.0 * Math.abs(r2);
  }

  /**
   * Creates a new circle icon as copy of the given circle icon.
   */
  public TLinVectorIconOval(TLinVectorIconOval aCircleIcon) {
    super(aCircleIcon);
  }

  // --------------------------------------------------------------------------------------------------------------------
  // Painting
  // --------------------------------------------------------------------------------------------------------------------

  @Override
  public Rectangle2D getBounds() {
    double x = fX - fWidth / 2.0;
    double y = fY - fHeight / 2.0;

    return new Rectangle2D.Double(x, y, fWidth, fHeight);
  }

  @Override
  protected void paint(Graphics aGraphics) {
    Graphics2D g2d = (Graphics2D) aGraphics;

    if (!fValid) {
      createStroke();
      fValid = true;
    }

    beforeDraw(g2d);

    int x = (int) fX;
    int y = (int) fY;
    // The size is rounded to whole pixels, but the centre is truncated. For example, x 10.9 draws
    // from 10.
    int rx = (int) (fWidth + 0.5);
    int ry = (int) (fHeight + 0.5);

    Color fillColor = getFillColor();
    if (isActiveFill(fillColor)) {
      aGraphics.setColor(fillColor);
      if (getFillPercentage() < 1.0) {
        Shape clip = aGraphics.getClip();
        // Fill percentage p fills only the bottom p of the height. With ry 20 and p 0.25, the clip
        // starts 15 pixels down.
        aGraphics.clipRect(x - rx / 2, y - ry / 2 + (int) (ry * (1.0 - getFillPercentage())), rx, ry);
        aGraphics.fillOval(x - rx / 2, y - ry / 2, rx, ry);
        Color alternatefillColor = getAlternateFillColor();
        if (alternatefillColor != null) {
          aGraphics.setColor(alternatefillColor);
          // The clip is restored before the top band is clipped, because clipRect only narrows the
          // current clip.
          aGraphics.setClip(clip);
          aGraphics.clipRect(x - rx / 2, y - ry / 2, rx, (int) (ry * (1.0 - getFillPercentage())));
          aGraphics.fillOval(x - rx / 2, y - ry / 2, rx, ry);
        }
        aGraphics.setClip(clip);
      } else {
        aGraphics.fillOval(x - rx / 2, y - ry / 2, rx, ry);
      }
    }

    if (getLineColor() != null) {
      aGraphics.setColor(getLineColor());
      aGraphics.drawOval(x - rx / 2, y - ry / 2, rx, ry);
    }

    afterDraw(g2d);
  }

  @Override
  public void applyScale(double aXFactor, double aYFactor) {
    fX *= aXFactor;
    fY *= aYFactor;
    fWidth *= Math.abs(aXFactor);
    fHeight *= Math.abs(aYFactor);

    // Scale the line width by the mean of both factors
    setLineWidth(getLineWidth() * 0.5 * (Math.abs(aXFactor) + Math.abs(aYFactor)));
  }

  private void createStroke() {
    // Widths below 1 are raised to 1 before the factor is applied.
    double linewidth = getLineWidth() < 1.0 ? 1.0 : getLineWidth();
    fStroke = new BasicStroke((float) linewidth * getLineWidthFactor(), BasicStroke.CAP_BUTT,
                              BasicStroke.JOIN_MITER, (float) 1.0, getStrokeDashArray(), (float) 0.0);
  }

}

/*
 * Models an axis-aligned rectangle with optional rounded corners, from top-left corner fX, fY and
 * size fWidth, fHeight, and paints it with fill, partial fill, outline or selection styling.
 * fillShape and drawOutline share the same pixel rounding and switch to rounded drawing when
 * either arc radius is non-zero. Unlike the outline, the fill falls back to white when no fill
 * color is set.
 */
package com.luciad.internal.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A simple non-rotated rectangle.
 */
public class Rectangle2 extends StyledShape {
  /**
   * The horizontal corner radius of the arc.
   */
  protected double arcWidth;
  /**
   * The vertical corner radius of the arc.
   */
  protected double arcHeight;

  private void initStrokes() {
    // A line width below 1 is clamped to 1, so the miter limit given to BasicStroke is at least 1,
    // as it requires.
    double baseWeight = getLineWidth() < 1 ? 1 : getLineWidth();
    fStroke = new BasicStroke((float) baseWeight * getStrokeWidthFactor(), BasicStroke.CAP_BUTT, 0, (float) baseWeight, getDashArray(), 0);
    selectionStroke = new BasicStroke((float) baseWeight * getStrokeWidthFactor(), BasicStroke.CAP_BUTT, 0,
                               (float) baseWeight,
                               selectionDash, 0);
  }

  @Override
  protected void paint(Graphics g) {
    if (!initialized) {
      initStrokes();
      initialized = true;
    }
    Graphics2D g2D = (Graphics2D) g;
    applyRenderingHints(g2D);
    Color color = getFillColor();
    // A missing fill color becomes white here, so shouldFill sees white rather than null.
    if (color == null) {
      color = Color.WHITE;
    }
    if (shouldFill(color)) {
      g.setColor(color);
      if (getFillRatio() < 1) {
        Shape originalClip = g.getClip();
        // Clips to the lower fraction: with height 40 and fill ratio 0.5 the clip starts 20 pixels
        // below the top.
        g.clipRect((int) getX(), (int) getY() + (int) (getHeight() * (1.0 - getFillRatio())), (int) getWidth(), (int) getHeight());
        fillShape(g2D);
        if (getUnfilledColor() != null) {
          g.setColor(getUnfilledColor());
          g.setClip(originalClip);
          g.clipRect((int) getX(), (int) getY(), (int) getWidth(), (int) (getHeight() * (1.0 - getFillRatio())));
          fillShape(g2D);
        }
        g.setClip(originalClip);
      } else {
        fillShape(g2D);
      }
    }
    if (selected) {
      g.setColor(Color.white);
      drawOutline(g2D);
      ((Graphics2D) g).setStroke(selectionStroke);
      g.setColor(Color.black);
      drawOutline(g2D);
    } else if (getLineColor() != null) {
      g.setColor(getLineColor());
      drawOutline(g2D);
    }
    restoreRenderingHints(g2D);
  }

  private void drawOutline(Graphics2D g2D) {
    // A plain rectangle is drawn only when both radii are zero; a single non-zero radius already
    // gives rounded corners.
    if (arcWidth == 0 && arcHeight == 0) {
      // Each value is rounded by adding 0.5 and truncating, so 10.5 becomes 11.
      g2D.drawRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5));
    } else {
      // The radii are doubled because drawRoundRect takes arc diameters: a radius of 3.5 gives 7.
      int arcWidth = (int) (this.arcWidth * 2);
      int arcHeight  = (int) (this.arcHeight * 2);
      g2D.drawRoundRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5), arcWidth, arcHeight);
    }
  }

  private void fillShape(Graphics2D g2D) {
    if (arcWidth == 0 && arcHeight == 0) {
      g2D.fillRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5));
    } else {
      int arcWidth = (int) (this.arcWidth * 2);
      int arcHeight  = (int) (this.arcHeight * 2);
      g2D.fillRoundRect((int) (fX + 0.5), (int) (fY + 0.5), (int) (fWidth + 0.5), (int) (fHeight + 0.5), arcWidth, arcHeight);
    }
  }

  public void setArcWidth(double arcWidth) {
    this.arcWidth = arcWidth;
  }

  public void setArcHeight(double arcHeight) {
    this.arcHeight = arcHeight;
  }

  public double getArcWidth() {
    return arcWidth;
  }

  public double getArcHeight() {
    return arcHeight;
  }

  @Override
  public Rectangle2D getBounds() {
    // The bounds cover the full width and height, whether or not an arc is set.
    return new Rectangle2D.Double(fX, fY, fWidth, fHeight);
  }

  public Shape toShape() {
    // The arc radii are ignored, so the result is the full rectangle.
    return new Rectangle2D.Double(fX, fY, fWidth, fHeight);
  }
}

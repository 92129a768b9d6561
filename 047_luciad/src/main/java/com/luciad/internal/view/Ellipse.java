/*
 * Models an ellipse stored as a center point plus full width and height, and paints it onto AWT
 * graphics. paint builds its strokes once, then wraps all drawing between applyRenderingHints and
 * restoreRenderingHints. It fills the whole oval, or only its lower fraction with the upper rest
 * in a second color, then outlines it with the line color or a two-pass selection look. The two
 * saved-hint fields carry state from applyRenderingHints to restoreRenderingHints, so those calls
 * must come in pairs.
 */
package com.luciad.internal.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A simple centered ellipse.
 */
public class Ellipse extends StyledShape {

  /**
   * Saves original rendering hints when the ellipse sets custom hints.
   */
  private Object savedStrokeControl;
  private Object savedInterpolation;

  public Ellipse() {
  }

  /**
   * The arguments act as half-axes and lose their sign: width 3 and height -2 give fWidth 6 and
   * fHeight 4.
   */
  public Ellipse(double x, double y, double width, double height) {
    fX = x;
    fY = y;
    fWidth = 2 * Math.abs(width);
    fHeight = 2 * Math.abs(height);
  }

  public Ellipse(Ellipse oEllipse) {
    super(oEllipse);
  }

  @Override
  public Rectangle2D getBounds() {
    // fX, fY is the center, so the corner lies half the size up and to the left: center (10, 10)
    // with fWidth 6 gives a left edge at 7.
    double cX = fX - fWidth / 2;
    double cY = fY - fHeight / 2;
    return new Rectangle2D.Double(cX, cY, fWidth, fHeight);
  }

  @Override
  protected void paint(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;
    if (!initialized) {
      initStrokes();
      initialized = true;
    }
    applyRenderingHints(g2D);
    int x = (int) fX;
    int y = (int) fY;
    // Size is rounded to the nearest pixel while the center is truncated, so a width of 5.6 draws
    // 6 pixels wide.
    int w = (int) (fWidth + 0.5);
    int h = (int) (fHeight + 0.5);
    Color color = getFillColor();
    if (shouldFill(color)) {
      g.setColor(color);
      if (getFillRatio() < 1) {
        Shape originalClip = g.getClip();
        // Clips to the lower part only: with h 20 and fill ratio 0.25 the clip starts 15 pixels
        // below the top, leaving 5 pixels filled.
        g.clipRect(x - w / 2, y - h / 2 + (int) (h * (1.0 - getFillRatio())), w, h);
        g.fillOval(x - w / 2, y - h / 2, w, h);
        Color altColor = getUnfilledColor();
        if (altColor != null) {
          g.setColor(altColor);
          g.setClip(originalClip);
          // Starts again from the original clip and covers the upper band, 15 pixels in the same
          // example, with the unfilled color.
          g.clipRect(x - w / 2, y - h / 2, w, (int) (h * (1.0 - getFillRatio())));
          g.fillOval(x - w / 2, y - h / 2, w, h);
        }
        g.setClip(originalClip);
      } else {
        g.fillOval(x - w / 2, y - h / 2, w, h);
      }

    }
    if (selected) {
      g.setColor(Color.white);
      g.drawOval(x - w / 2, y - h / 2, w, h);
      ((Graphics2D) g).setStroke(selectionStroke);
      g.setColor(Color.black);
      g.drawOval(x - w / 2, y - h / 2, w, h);
    } else {
      color = getLineColor();
      if (color != null) {
        g.setColor(color);
        g.drawOval(x - w / 2, y - h / 2, w, h);
      }
    }
    restoreRenderingHints(g2D);
  }

  @Override
  public void applyRenderingHints(Graphics2D g) {
    super.applyRenderingHints(g);
    // The hints are read after the parent call, so restore puts back what was in place just before
    // this shape's own settings.
    savedStrokeControl = g.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
    savedInterpolation = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);

    g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
  }

  @Override
  public void restoreRenderingHints(Graphics2D g) {
    super.restoreRenderingHints(g);
    // Restore old settings.
    if (savedStrokeControl != null) {
      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, savedStrokeControl);
    }
    else {
      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
    }
    if (savedInterpolation != null) {
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, savedInterpolation);
    }
    else {
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }
  }

  @Override
  public void scale(double scaleX, double scaleY) {
    fX *= scaleX;
    fY *= scaleY;
    fWidth *= scaleX;
    fHeight *= scaleY;
    // Line width scales by the mean of the absolute factors: width 1 with factors 2 and 4 becomes
    // 3.
    setLineWidth(getLineWidth() * 0.5 * (Math.abs(scaleX) + Math.abs(scaleY)));
  }


  private void initStrokes() {
    // Clamping to at least 1 keeps the selection stroke's miter limit at or above 1, which
    // BasicStroke requires.
    double baseWeight = getLineWidth() < 1 ? 1 : getLineWidth();
    fStroke = new BasicStroke((float) baseWeight * getStrokeWidthFactor(), BasicStroke.CAP_BUTT, 0, 1, getDashArray(), 0);
    selectionStroke = new BasicStroke((float) baseWeight * getStrokeWidthFactor(), BasicStroke.CAP_BUTT, 0, (float) baseWeight,
                               selectionDash, 0);
  }
}

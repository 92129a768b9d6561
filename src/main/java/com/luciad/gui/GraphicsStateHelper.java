package com.luciad.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import com.luciad.internal.view.DeviceScale;

/**
 * All methods silently do nothing when the graphics is not a Graphics2D.
 */
class GraphicsStateHelper {

  /**
   * Shared strokes indexed by width, so strokes[w] has line width w for w from 0 to 10.
   */
  private static final Stroke[] strokes = new Stroke[]{
      new BasicStroke(0f),
      new BasicStroke(1f),
      new BasicStroke(2f),
      new BasicStroke(3f),
      new BasicStroke(4f),
      new BasicStroke(5f),
      new BasicStroke(6f),
      new BasicStroke(7f),
      new BasicStroke(8f),
      new BasicStroke(9f),
      new BasicStroke(10f)
  };
  private static final Stroke defaultStroke = strokes[1];
  private static final Color defaultPaint = Color.black;
  private static final Composite defaultComposite = AlphaComposite.SrcOver;
  private static final AffineTransform identityTransform = new AffineTransform();

  /**
   * Initializes the given <code>Graphics2D</code>'s stroke, paint
   * and composite using defaults.
   *
   * @param graphics The <code>Graphics2D</code>.
   */
  public static void resetState(Graphics graphics) {
    if (!(graphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) graphics;
    // Only stroke, paint and composite are reset; the transform and clip stay as they are.
    g2d.setStroke(defaultStroke);
    g2d.setPaint(defaultPaint);
    g2d.setComposite(defaultComposite);
  }

  public static void setTransform(Graphics graphics, Object transform) {
    if (!(graphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) graphics;
    // The transform must be an AffineTransform, otherwise the cast throws ClassCastException.
    g2d.setTransform((AffineTransform) transform);
  }

  public static void rotate(Graphics graphics, double theta, double x, double y) {
    if (!(graphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) graphics;
    // Rotates by theta radians around (x, y), composed with the current transform.
    g2d.rotate(theta, x, y);
  }

  /**
   * Initializes the given <code>Graphics2D</code>'s stroke using the given
   * width, in pixels.
   *
   * @param graphics The <code>Graphics2D</code>.
   * @param width    The new stroke width, in pixels.
   */
  public static void setStrokeWidth(Graphics graphics, int width) {
    if (!(graphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) graphics;
    BasicStroke basicStroke = new BasicStroke(width);
    // Negative widths never get here, because the BasicStroke constructor above already throws
    // IllegalArgumentException for them.
    if (width <= 10) {
      basicStroke = (BasicStroke) strokes[width];
    }
    // On high-DPI devices, use round joins.
    if (DeviceScale.isHighDpi(g2d)) {
      // Builds a new stroke instead of changing the shared one, keeping width, cap, miter limit
      // and dash and replacing only the join.
      basicStroke = new BasicStroke(basicStroke.getLineWidth(),
                                    basicStroke.getEndCap(),
                                    BasicStroke.JOIN_ROUND,
                                    basicStroke.getMiterLimit(),
                                    basicStroke.getDashArray(),
                                    basicStroke.getDashPhase());
    }
    g2d.setStroke(basicStroke);
  }

  /**
   * Initializes the given <code>Graphics2D</code>'s stroke using the given
   * width, in pixels.
   *
   * @param graphics The <code>Graphics2D</code>.
   * @param width    The new stroke width, in pixels.
   */
  public static void setStrokeWidth(Graphics graphics, float width) {
    if (!(graphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) graphics;
    BasicStroke basicStroke = new BasicStroke(width);
    // On high-DPI devices, use round joins.
    if (DeviceScale.isHighDpi(g2d)) {
      // Same join replacement as the int overload; fractional widths are kept as given.
      basicStroke = new BasicStroke(basicStroke.getLineWidth(),
                                    basicStroke.getEndCap(),
                                    BasicStroke.JOIN_ROUND,
                                    basicStroke.getMiterLimit(),
                                    basicStroke.getDashArray(),
                                    basicStroke.getDashPhase());
    }
    g2d.setStroke(basicStroke);
  }
}

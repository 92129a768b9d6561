package com.luciad.gui;

import com.luciad.internal.view.TLinViewUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * This class provides a small set of utility methods for manipulating a graphics object.
 */
class GraphicsStateUtil {
  /**
   * Shared strokes for whole-pixel widths 0 to 10, indexed by width. This lets the int overload
   * reuse an instance instead of allocating one on every call.
   */
  private static final Stroke[] plainStrokes = {
      new BasicStroke(0.0f),
      new BasicStroke(1.0f),
      new BasicStroke(2.0f),
      new BasicStroke(3.0f),
      new BasicStroke(4.0f),
      new BasicStroke(5.0f),
      new BasicStroke(6.0f),
      new BasicStroke(7.0f),
      new BasicStroke(8.0f),
      new BasicStroke(9.0f),
      new BasicStroke(10.0f)
  };

  /**
   * Index 1 is the 1 pixel default stroke.
   */
  private static final Stroke defaultStroke = plainStrokes[1];
  private static final Color defaultPaint = Color.black;
  private static final Composite defaultComposite = AlphaComposite.SrcOver;
  private static final AffineTransform identityTransform = new AffineTransform();

  /**
   * Resets the Stroke, Composite and Paint to a default value.
   *
   * @param aGraphics the graphics object to reset the graphics state for
   */
  public static void resetGraphics(Graphics aGraphics) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(defaultStroke);
    g2d.setPaint(defaultPaint);
    g2d.setComposite(defaultComposite);
    // the transform is left unchanged
  }

  /**
   * Changes the stroke of the given graphics object to a BasicStroke of the given width with a square cap, miter join
   * (round join when HiDPI is enabled), no dash array and default dash phase.
   *
   * @param aGraphics          the graphics object to set the stroke for
   * @param aStrokeLineWidthPx the width of the stroke
   */
  public static void changeStrokeToPlainLine(Graphics aGraphics, int aStrokeLineWidthPx) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    // A stroke is allocated up front and kept only for widths above 10. Smaller widths take the
    // cached instance.
    BasicStroke stroke = new BasicStroke(aStrokeLineWidthPx);
    // A negative width passes this test and would index outside the array. The array has 11
    // entries, so 10 is the largest usable index.
    if (aStrokeLineWidthPx <= 10) {
      stroke = (BasicStroke) plainStrokes[aStrokeLineWidthPx];
    }
    // Under HiDPI the stroke is rebuilt with a round join, keeping its width, cap, miter limit and
    // dash settings. A new object is made so the shared cached strokes are never changed.
    if (TLinViewUtil.isHiDPIEnabled(g2d)) {
      stroke = new BasicStroke(stroke.getLineWidth(), stroke.getEndCap(), BasicStroke.JOIN_ROUND, stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
    }
    g2d.setStroke(stroke);
  }

  /**
   * Changes the stroke of the given graphics object to a BasicStroke of the given width with a square cap, miter join
   * (round join when HiDPI is enabled), no dash array and default dash phase.
   *
   * @param aGraphics          the graphics object to set the stroke for
   * @param aStrokeLineWidthPx the width of the stroke
   */
  public static void changeStrokeToPlainLine(Graphics aGraphics, float aStrokeLineWidthPx) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    // Fractional widths cannot use the cache and always allocate a new stroke.
    BasicStroke stroke = new BasicStroke(aStrokeLineWidthPx);
    if (TLinViewUtil.isHiDPIEnabled(g2d)) {
      stroke = new BasicStroke(stroke.getLineWidth(), stroke.getEndCap(), BasicStroke.JOIN_ROUND, stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
    }
    g2d.setStroke(stroke);
  }

}

/*
 * Draws an arrow decoration in two stages: first the superclass call builds the filled path using
 * a narrowed base width, then a set of points is derived through the calculator and stroked on the
 * canvas held in a field. The create factory decides whether a tail style exists. That one choice
 * sets both the tail offset used for tailEnd and whether a second stroke from tailEnd to headTip
 * is drawn.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.view.canvas.arrow.c;
import com.luciad.internal.symbology.common.view.canvas.arrow.d;
import com.luciad.internal.symbology.common.view.canvas.arrow.e;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.u;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Plain arrow that additionally strokes an open arrow head and, when an "arrowstroke"
 * style is configured, a line from the arrow head to the end of the arrow.
 */
public class ArrowHeadDecoration extends d {

  /**
   * Shared ratio: ld enlarges the inherited result by it, and a shrinks baseWidth by it, so a
   * baseWidth of 3.7 becomes 2.0 for the superclass call and for head sizing.
   */
  private static final double ARROW_LENGTH_SCALE = 1.85;
  /**
   * Fraction of the scaled base width that separates tailEnd from headTip, applied only when a
   * tail style exists.
   */
  private static final double TAIL_FRACTION = 0.4;
  /**
   * HEAD_BASE_FRACTION scales half the head width for leftBase and rightBase, and
   * HEAD_WING_FRACTION scales it for the wings built off those points.
   */
  private static final double HEAD_WING_FRACTION = 0.5;
  private static final double HEAD_BASE_FRACTION = 0.9;

  private final com.luciad.internal.symbology.common.view.canvas.e canvas;
  private final Object strokeObject;
  private final Object tailObject;

  private ArrowHeadDecoration(double scale, double aspectRatio, com.luciad.internal.symbology.common.view.canvas.e canvas, Object strokeObject,
                              Object tailObject) {
    super(scale, aspectRatio, e.PLAIN, canvas);
    this.canvas = canvas;
    this.strokeObject = strokeObject;
    this.tailObject = tailObject;
  }

  @Override
  public double ld(double lineWidth) {
    return super.ld(lineWidth) * ARROW_LENGTH_SCALE;
  }

  @Override
  public void a(ILcdPoint tip, ILcdPoint base, double arrowLength, double arrowBaseWidth,
                double baseWidth, com.luciad.internal.symbology.common.a.b geodeticCalculator, u filledPathResult) {
    double scaledBaseWidth = baseWidth / ARROW_LENGTH_SCALE;
    // Without a tail style the factor is 0, so tailEnd is derived from exactly the same arguments
    // as headTip.
    double tailOffsetFactor = tailObject == null ? 0 : TAIL_FRACTION;

    super.a(tip, base, arrowLength, arrowBaseWidth, scaledBaseWidth, geodeticCalculator, filledPathResult);

    double headDir = geodeticCalculator.ay(tip, base);
    double tailDir = headDir + 180.0;

    // With headDir 30, tailDir is 210, leftWingDir 165 and rightWingDir 75, so the wings leave at
    // headDir plus 135 and plus 45.
    double leftWingDir = tailDir - 45.0;
    double rightWingDir = headDir + 45.0;

    double headWidth = bC(arrowBaseWidth, scaledBaseWidth);

    ILcd2DEditablePoint centerBase = geodeticCalculator.d(tip, arrowBaseWidth / 2, headDir);

    ILcd2DEditablePoint headTip = geodeticCalculator.d(centerBase, baseWidth, arrowLength);
    ILcd2DEditablePoint tailEnd = geodeticCalculator.d(centerBase, baseWidth - scaledBaseWidth * tailOffsetFactor, arrowLength);

    ILcd2DEditablePoint leftBase = geodeticCalculator.d(tailEnd, (headWidth / 2) * HEAD_BASE_FRACTION, tailDir);
    ILcd2DEditablePoint rightBase = geodeticCalculator.d(tailEnd, (headWidth / 2) * HEAD_BASE_FRACTION, headDir);

    ILcd2DEditablePoint leftWing = geodeticCalculator.d(leftBase, (headWidth / 2) * HEAD_WING_FRACTION, leftWingDir);
    ILcd2DEditablePoint rightWing = geodeticCalculator.d(rightBase, (headWidth / 2) * HEAD_WING_FRACTION, rightWingDir);

    // One open stroke through five points, running from wing to wing via tailEnd, which forms the
    // visible head.
    canvas.a(strokeObject, null, false, new ILcdPoint[]{leftWing, leftBase, tailEnd, rightBase, rightWing});

    // Set only when create found an arrowstroke style; it adds a line from tailEnd to headTip on
    // top of the head.
    if (tailObject != null) {
      canvas.a(tailObject, null, false, new ILcdPoint[]{tailEnd, headTip});
    }
  }

  public static c create(com.luciad.internal.symbology.common.b skelTree, com.luciad.internal.symbology.common.view.canvas.e canvas, Object strokeObject) {
    Object tailObject = null;
    // tailObject stays null unless both checks on the arrowstroke key pass; the constructor then
    // receives 0.7 as scale and 2.0 as aspect ratio.
    if (skelTree.QN("arrowstroke") && !skelTree.QO("arrowstroke").isEmpty()) {
      tailObject = canvas.a(skelTree.QO("arrowstroke"));
    }
    return new ArrowHeadDecoration(0.7, 2.0, canvas, strokeObject, tailObject);
  }
}

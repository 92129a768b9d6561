package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.view.canvas.arrow.a;
import com.luciad.internal.symbology.common.view.canvas.e;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Body painter whose stroke scale depends on the length of the first segment relative to the
 * length of the whole point list.
 */
public class LengthProportionalCurve implements a {

  private com.luciad.internal.symbology.common.a.b measure;

  public static LengthProportionalCurve create(com.luciad.internal.symbology.common.b skelTree, e canvas) {
    return new LengthProportionalCurve(canvas.exQ());
  }

  /**
   * Creates a new instance.
   */
  public LengthProportionalCurve(com.luciad.internal.symbology.common.a.b measure) {
    this.measure = measure;
  }

  /**
   * Returns the stroke scale at the given position.
   * @param ellipseShape the total shape.
   * @param fract the fraction of the total length of the stroke at a given control point.
   * @return 1 at the start, -1 at or beyond the end of the first segment, otherwise twice the
   *         difference between the fraction of the first segment's midpoint and <code>fract</code>.
   */
  @Override
  public double d(E ellipseShape, double fract) {
    // The exact ends return fixed values without reading any points.
    if (fract == 0) {
      return 1;
    }
    if (fract == 1) {
      return -1;
    }
    // From here on the shape needs at least two points.
    ILcdPoint startPoint = ellipseShape.getPoint(0);
    ILcdPoint endPoint = ellipseShape.getPoint(1);
    double chordRatio = chordLengthRatio(ellipseShape, startPoint, endPoint);
    // At or past the end of the first segment, within 1e-4, the scale is -1.
    if (fract > chordRatio) {
      return -1;
    } else if (Math.abs(fract - chordRatio) < 1e-4) {
      return -1;
    }

    // A first segment of length 4 in a total of 10 gives chordRatio 0.4 and lengthRatio 0.2, so
    // fract 0.1 yields (0.2 - 0.1) × 2 = 0.2.
    double lengthRatio = lengthFraction(ellipseShape, startPoint, endPoint);
    double ratioDiff = lengthRatio - fract;
    ratioDiff *= 2;
    return ratioDiff;
  }

  /**
   * This is the fraction of the total length at the midpoint of the first segment.
   */
  @Override
  public double H(E ellipseShape) {
    ILcdPoint startPoint = ellipseShape.getPoint(0);
    ILcdPoint endPoint = ellipseShape.getPoint(1);
    return lengthFraction(ellipseShape, startPoint, endPoint);
  }

  /**
   * This body draws no extra decoration.
   */
  @Override
  public void a(ILcdPoint startPoint, ILcdPoint endPoint, double direction, double startWidth, com.luciad.internal.symbology.common.a.b geodeticCalculator) {
  }

  private double lengthFraction(E ellipseShape, ILcdPoint startPoint, ILcdPoint endPoint) {
    // With two points the first segment is the whole line, so its midpoint is at 0.5 without
    // measuring.
    if (ellipseShape.getPointCount() <= 2) {
      return 0.5;
    }
    double totalLen = totalLength(ellipseShape);
    ILcd2DEditablePoint midPoint = measure.r(startPoint, endPoint, 0.5);
    double partialLength = measure.az(startPoint, midPoint);
    return partialLength / totalLen;
  }

  private double chordLengthRatio(E ellipseShape, ILcdPoint startPoint, ILcdPoint endPoint) {
    // With two points the first segment is the whole line, so the ratio is 1.
    if (ellipseShape.getPointCount() <= 2) {
      return 1;
    }
    double partialLength = measure.az(startPoint, endPoint);
    double totalLen = totalLength(ellipseShape);
    return partialLength / totalLen;
  }

  private double totalLength(E ellipseShape) {
    double totalLen = 0;
    // This sums consecutive segments and is 0 for fewer than two points.
    for (int i = 0; i <= ellipseShape.getPointCount() - 2; i++) {
      ILcdPoint from = ellipseShape.getPoint(i);
      ILcdPoint to = ellipseShape.getPoint(i + 1);
      totalLen += measure.az(from, to);
    }
    return totalLen;
  }

}

package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.view.canvas.arrow.a;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;

/**
 * Body painter whose stroke narrows towards the middle of the curve by the configured dent factor.
 */
public class DentedCurve implements a {

  private static final double MIN_CHORD_LENGTH = 1000;

  private final com.luciad.internal.symbology.common.a.b measure;
  private final double dentFactor;

  /**
   * Creates a new instance.
   */
  public DentedCurve(com.luciad.internal.symbology.common.a.b measure, double dentFactor) {
    this.measure = measure;
    this.dentFactor = dentFactor;
  }

  /**
   * Returns the stroke scale at the given position.
   * @param ellipseShape the total shape.
   * @param fract the fraction of the total length of the stroke at a given control point.
   * @return 1 at both ends, decreasing parabolically by the dent factor towards the middle.
   */
  @Override
  public double d(E ellipseShape, double fract) {
    // The ends return exactly 1. The parabola below also reaches 1 there.
    if (fract == 0 || fract == 1) {
      return 1;
    }
    // At fract 0.5 the bracket is 1, so the scale is 1 - dentFactor, which is 2/3 for a factor of
    // 1/3. At 0.25 the bracket is 0.75.
    return 1 - dentFactor * (-4 * fract * fract + 4 * fract);
  }

  @Override
  public double H(E ellipseShape) {
    // Only two-point shapes can return 0.5, and only when the measured length is at least
    // MIN_CHORD_LENGTH. All others return 0.
    if (ellipseShape.getPointCount() == 2) {
      double distance = measure.A(ellipseShape);
      if (distance < MIN_CHORD_LENGTH) {
        return 0;
      } else {
        return 0.5;
      }
    }
    return 0;
  }

  @Override
  public void a(ILcdPoint startPoint, ILcdPoint endPoint, double direction, double startWidth, com.luciad.internal.symbology.common.a.b geodeticCalculator) {
  }

  public static DentedCurve create(com.luciad.internal.symbology.common.b skelTree, com.luciad.internal.symbology.common.a.b geodeticCalculator) {
    double dentFactor = skelTree.g("dentfactor", 1.0 / 3.0);
    return new DentedCurve(geodeticCalculator, dentFactor);
  }
}

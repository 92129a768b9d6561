/*
 * Arrow end with no head: it reserves no length and adds only a spline from first to second.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.shape.Path2;
import com.luciad.shape.ILcdPoint;

public class StraightArrowShape implements ArrowShape {
  /**
   * Holds no state, so one shared instance behind a private constructor serves every caller.
   */
  private static final StraightArrowShape INSTANCE = new StraightArrowShape();

  public static StraightArrowShape getInstance() {
    return INSTANCE;
  }

  private StraightArrowShape() {
  }

  @Override
  public double scaleLength(double scale) {
    return 0;
  }

  @Override
  public void drawArrowShape(ILcdPoint first, ILcdPoint second, double deltaAngle, double strokeWidth, double scale, ShapeOperations so, Path2 path) {
    path.getCurves().add(so.createSpline(first, second));
  }
}

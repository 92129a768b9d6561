/*
 * Shared body painter that does nothing: a stroke scale of 1 and an offset of 0 leave the stroke
 * and position unchanged, and drawBody paints nothing.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;

public class EmptyBodyPainter implements BodyPainter {
  /**
   * Holds no state, so one instance serves every arrow.
   */
  private static final EmptyBodyPainter INSTANCE = new EmptyBodyPainter();

  public static EmptyBodyPainter getInstance() {
    return INSTANCE;
  }

  @Override
  public double getStrokeScale(ILcdPointList shape, double strokeWidth) {
    return 1;
  }

  @Override
  public double getBodyOffset(ILcdPointList shape) {
    return 0.0;
  }

  @Override
  public void drawBody(ILcdPoint first, ILcdPoint second, double deltaAngle, double scale, ShapeOperations so) {
    // no op
  }
}

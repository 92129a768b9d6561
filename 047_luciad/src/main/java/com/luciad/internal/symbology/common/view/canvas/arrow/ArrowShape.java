package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.shape.Path2;
import com.luciad.shape.ILcdPoint;

public interface ArrowShape {
  /**
   * Extra length the head adds at a given scale. StraightArrowShape returns 0 and DoubleArrowShape
   * returns scale times its length factor.
   */
  double scaleLength(double scale);

  /**
   * Decorate the given shape with an arrow shape.
   *
   * @param first       the point at the start of the shape
   * @param second      the point after the first point on the shape
   * @param deltaAngle  the angle in which the arrow tip is placed
   * @param strokeWidth the width of the line drawn by the "stroke" property in the symbol
   * @param scale       the length of the arrow
   * @param so          the shape operations used to compute the points
   * @param path        the path to which the arrow curve is added
   */
  void drawArrowShape(ILcdPoint first, ILcdPoint second, double deltaAngle, double strokeWidth, double scale, ShapeOperations so, Path2 path);

}

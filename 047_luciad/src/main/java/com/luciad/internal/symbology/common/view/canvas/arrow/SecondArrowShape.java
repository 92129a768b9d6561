/*
 * Draws an arrow head as a spline through two bases and a tip, then a second, larger chevron
 * beyond it on the canvas. HEAD_SCALE sets how far the outer chevron extends past the inner head.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.ShapeCanvas;
import com.luciad.shape.Path2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class SecondArrowShape implements ArrowShape {

  private static final double HEAD_SCALE = 1.3; // how much larger the arrow formed by the second line is

  private final ShapeCanvas painter;
  private final double headLength;
  private final double headWidth;
  private final Object secondStroke;

  private SecondArrowShape(double headLength, double headWidth, ShapeCanvas painter, Object secondStroke) {
    this.headLength = headLength;
    this.headWidth = headWidth;
    this.painter = painter;
    this.secondStroke = secondStroke;
  }

  @Override
  public double scaleLength(double scale) {
    // The length this head reserves, e.g. scale 10 gives 10 * 0.7 * 1.3 = 9.1.
    return scale * headLength * HEAD_SCALE;
  }

  @Override
  public void drawArrowShape(ILcdPoint first, ILcdPoint second, double deltaAngle, double strokeWidth, double scale, ShapeOperations so, Path2 path) {
    double direction = so.distance(first, second);
    double leftAngle = direction + 180;
    // Inner head length; scale 13 gives 10, and with the width factor 2 the local head width is
    // 20.
    double length = scale / HEAD_SCALE;
    // This local variable shadows the field, which holds the width factor rather than a width.
    double headWidth = length * this.headWidth;
    ILcd2DEditablePoint leftBase = so.createCircleShape(first, (headWidth - strokeWidth) / 2, leftAngle);
    ILcd2DEditablePoint rightBase = so.createCircleShape(second, (headWidth - strokeWidth) / 2, direction);
    ILcd2DEditablePoint centerBase = so.createCircleShape(first, strokeWidth / 2, direction);
    ILcd2DEditablePoint centerEnd = so.createCircleShape(centerBase, length, deltaAngle);
    path.getCurves().add(so.createSpline(first, leftBase, centerEnd, rightBase, second));

    // The outer chevron's tip uses the full scale from centerBase, and its sides use scale -
    // length from each base, which is 3 in the example above.
    ILcd2DEditablePoint secondCenterEnd = so.createCircleShape(centerBase, scale, deltaAngle);
    ILcd2DEditablePoint leftEndPoint = so.createCircleShape(leftBase, scale - length, deltaAngle);
    ILcd2DEditablePoint rightEndPoint = so.createCircleShape(rightBase, scale - length, deltaAngle);
    painter.drawPolyline(secondStroke, null, false, new ILcdPoint[]{leftEndPoint, secondCenterEnd, rightEndPoint});
  }

  public static ArrowShape create(PropertyTree tree, ShapeCanvas painter) {
    Object secondStroke = painter.createGraphic(tree.getTree("secondarrowstroke"));
    // Head length 0.7 and width factor 2.0 are fixed; only the second stroke comes from the tree.
    return new SecondArrowShape(0.7, 2.0, painter, secondStroke);
  }
}

/*
 * Keeps the stroke-scale behaviour of LengthProportionalCurve and replaces its empty a hook with
 * three canvas strokes built from points around startPoint. The create factory ignores skelTree
 * and only wires in the canvas and stroke style.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.view.canvas.arrow.a;
import com.luciad.internal.symbology.common.view.canvas.e;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Strokes an open arrow sign across the curve at the start point.
 */
public class OpenArrowDecoration extends LengthProportionalCurve {

  private final e canvas;
  private final Object strokeObject;

  public OpenArrowDecoration(e canvas, Object strokeObject) {
    super(canvas.exQ());
    this.canvas = canvas;
    this.strokeObject = strokeObject;
  }

  @Override
  public void a(ILcdPoint startPoint, ILcdPoint endPoint, double direction, double startWidth, com.luciad.internal.symbology.common.a.b geodeticCalculator) {
    // Each width is a fraction of half of startWidth, so startWidth 10 gives pathWidth 3.5,
    // tailWidth 1.5 and tailWidth2 2.0.
    double pathWidth = 0.7 * startWidth / 2.0;
    double tailWidth = 0.3 * startWidth / 2.0;

    // point0 and point3 are derived from startPoint with pathWidth at direction + 90 and direction
    // - 90, on opposite sides.
    ILcd2DEditablePoint point0 = geodeticCalculator.d(startPoint, pathWidth, direction + 90);
    // point1 and point2 are derived from point0 in opposite directions, direction + 180 and
    // direction.
    ILcd2DEditablePoint point1 = geodeticCalculator.d(point0, tailWidth, direction + 180);
    ILcd2DEditablePoint point2 = geodeticCalculator.d(point0, tailWidth, direction);
    ILcd2DEditablePoint point3 = geodeticCalculator.d(startPoint, pathWidth, direction - 90);

    double tailWidth2 = 0.4 * startWidth / 2.0;

    // point4 and point5 are derived from point3 at direction + 45 and direction + 135, which are
    // 90 degrees apart.
    ILcd2DEditablePoint point4 = geodeticCalculator.d(point3, tailWidth2, direction + 45);
    ILcd2DEditablePoint point5 = geodeticCalculator.d(point3, tailWidth2, direction + 45 + 90);

    // The first stroke crosses through startPoint from point0 to point3. The other two add an end
    // mark at each side, one straight and one angled.
    canvas.a(strokeObject, null, false, new ILcdPoint[]{point0, startPoint, point3});
    canvas.a(strokeObject, null, false, new ILcdPoint[]{point1, point0, point2});
    canvas.a(strokeObject, null, false, new ILcdPoint[]{point4, point3, point5});
  }

  public static a create(com.luciad.internal.symbology.common.b skelTree, e canvas, Object strokeObject) {
    return new OpenArrowDecoration(canvas, strokeObject);
  }

}

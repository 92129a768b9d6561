/*
 * Draws a T-shaped symbol: a top line through the first two points, an inner leg from the top
 * line's midpoint to the third point, and two more legs parallel to it that start at the quarter
 * points of the top line. The points come from the shape as a T-type list and pass through the T
 * constraint before any geometry is derived from them. The unconstrained list is then handed back
 * to the canvas as editable with that same constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.TConstraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Clear painter: a line with three legs.
 *
 */

public class TLcdClearPainter implements ILcdSymbologyPainter {
  /**
   * The leg strokes are built once from sub-trees of the property tree, and a missing key falls
   * back to the empty tree.
   */
  private Object leftLegStroke;
  private Object rightLegStroke;
  private Object innerLegStroke;

  public TLcdClearPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    leftLegStroke = aCanvas.createStroke(aArgs.getTree("leftlegstroke", TLinPropertyTree.EMPTY_TREE));
    rightLegStroke = aCanvas.createStroke(aArgs.getTree("rightlegstroke", TLinPropertyTree.EMPTY_TREE));
    innerLegStroke = aCanvas.createStroke(aArgs.getTree("innerlegstroke", TLinPropertyTree.EMPTY_TREE));
}

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.T);
    ILcdPointList pointList = TConstraints.getInstance().constrainPointList((ILcdPointList) input, aGeometrySupport);

    if (pointList.getPointCount() >= 3) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);

      // The side legs take the inner leg's length and azimuth, so all three legs stay parallel and
      // equally long. For example, with p1=(0,0), p2=(4,0) and p3=(2,-3), mid is (2,0), leftTop is
      // (1,0), and leftBottom lands at (1,-3).
      ILcdPoint mid = aGeometrySupport.midPoint(p1, p2);
      double azimuthMid3 = aGeometrySupport.azimuth(mid, p3);
      double distMid3 = aGeometrySupport.distance(mid, p3);

      ILcdPoint leftTop = aGeometrySupport.midPoint(p1, mid);
      ILcdPoint rightTop = aGeometrySupport.midPoint(mid, p2);

      ILcdPoint leftBottom = aGeometrySupport.pointAt(leftTop, distMid3, azimuthMid3);
      ILcdPoint rightBottom = aGeometrySupport.pointAt(rightTop, distMid3, azimuthMid3);

      // The top line also passes through leftTop, mid and rightTop, so its vertices coincide with
      // the leg starts. It uses a null stroke, unlike the three legs.
      aCanvas.drawLine(null, null, false, p1, leftTop, mid, rightTop, p2);
      aCanvas.finish();

      aCanvas.drawLine(innerLegStroke, (Object)null, false, mid, p3);
      aCanvas.drawLine(leftLegStroke, (Object)null, false, leftTop, leftBottom);
      aCanvas.drawLine(rightLegStroke, (Object)null, false, rightTop, rightBottom);
    }

    // This call sits outside the count check, so edit handles are offered for the raw points even
    // while the symbol has fewer than three.
    aCanvas.editablePoints(input, TConstraints.getInstance(), false);
  }
}

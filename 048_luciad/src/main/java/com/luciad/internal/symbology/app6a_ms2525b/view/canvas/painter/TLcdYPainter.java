/*
 * Draws a Y-shaped symbol after an obtuse-angle constraint adjusts the points: a stem runs from
 * the first to the second point, and two branches fan out from the second point. The third point
 * fixes one branch; the other branch has the same length and turns 60 degrees away from it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.ObtuseAngleConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdYPainter implements ILinSymbologyPainter {
  private Object startLineStroke;
  private Object endLineStroke;

  
  public TLcdYPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {

    this.startLineStroke = aCanvas.createStroke(aArgs.getTree("startlinestroke", TLinPropertyTree.EMPTY_TREE));
    this.endLineStroke = aCanvas.createStroke(aArgs.getTree("endlinestroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {

    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.Y);


    if (input.getPointCount() >= 2) {

      ILcdPointList pointList = ObtuseAngleConstraint.getInstance().constrain(input, aGeometrySupport);

      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      // With only two points p3 falls back to p2, so the first branch has zero length and the
      // second branch also starts and ends at p2.
      ILcdPoint p3 = (pointList.getPointCount() >= 3 ? pointList.getPoint(2) : p2);

      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      double azimuth23 = aGeometrySupport.azimuth(p2, p3);
      // The second branch turns 60 degrees against the turn from the stem to the first branch;
      // with azimuth23 at 100 and a clockwise turn, azimuth24 is 40.
      double azimuth24 = (aGeometrySupport.clockwise(azimuth12, azimuth23) ? azimuth23 - 60 : azimuth23 + 60);
      ILcdPoint p4 = aGeometrySupport.point(p2, aGeometrySupport.distance(p2, p3), azimuth24);

      aCanvas.polyline(this.startLineStroke, null, false, new ILcdPoint[] { p1, p2 });
      aCanvas.polyline(this.endLineStroke, null, false, new ILcdPoint[] { p2, p3 });
      aCanvas.polyline(this.endLineStroke, null, false, new ILcdPoint[] { p2, p4 });
    }

    // Handles wrap the unconstrained input with the same constraint, and they are offered even
    // when fewer than two points exist and nothing is drawn.
    aCanvas.editableAsPoints(input, ObtuseAngleConstraint.getInstance(), false);
  }
}

/*
 * Draws a Y shape. A start line runs from point 1 to junction point 2, and two end lines leave
 * point 2: one to point 3 and one to a derived point 4. Point 4 lies as far from 2 as point 3
 * does, turned 60 degrees from the 2→3 direction. Points are read from the list after YConstraints
 * adjusts it, while the handles go on the unadjusted input under the same constraints. With fewer
 * than three points, only the handles are added. The startlinestroke and endlinestroke keys style
 * the two parts, with an empty tree when a key is absent.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.YConstraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for line - Y.
 */
public class TLcdYPainter implements ILcdSymbologyPainter {

  private Object startLineStroke;
  private Object endLineStroke;

  public TLcdYPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    startLineStroke = aCanvas.createStroke(aArgs.getTree("startlinestroke", TLinPropertyTree.EMPTY_TREE));
    endLineStroke = aCanvas.createStroke(aArgs.getTree("endlinestroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    // Throws IllegalArgumentException naming a Y shape when the shape has no point list.
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.Y);
    if (input.getPointCount() >= 3) {
      ILcdPointList pointList = YConstraints.getInstance().constrainPointList(input, aGeometrySupport);
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);

      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      double azimuth23 = aGeometrySupport.azimuth(p2, p3);
      // Turns the 2→3 direction by 60 degrees. The direction of the turn follows
      // isAzimuthClockwise(azimuth12, azimuth23). For example, azimuth23 = 100 gives 40 when it
      // returns true and 160 otherwise.
      double azimuth24 = aGeometrySupport.isAzimuthClockwise(azimuth12, azimuth23) ? azimuth23 - 60 : azimuth23 + 60;
      // Using the 2–3 distance makes both end lines equally long.
      ILcdPoint p4 = aGeometrySupport.pointAt(p2, aGeometrySupport.distance(p2, p3), azimuth24);

      // Draw start towards junction point.
      aCanvas.drawLine(startLineStroke, null, false, new ILcdPoint[]{p1, p2});
      // Draw junction to line towards 3.
      aCanvas.drawLine(endLineStroke, null, false, new ILcdPoint[]{p2, p3});
      // Draw junction to line towards 4.
      aCanvas.drawLine(endLineStroke, null, false, new ILcdPoint[]{p2, p4});
    }
    // Add handles.
    aCanvas.editablePoints(input, YConstraints.getInstance(), false);
  }
}

/*
 * Draws a zig line between the first two points. From point 1 it draws a zigzag through two
 * derived points, pa and pb, then a straight segment from pb to point 2 with a separate end
 * stroke. The stroke and endStroke keys give the two styles. Handles use Constraints.TWO_POINTS
 * and are added even when fewer than two points exist.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for Zig line (Line - Zig).
 */
public class TLcdZigLinePainter implements ILcdSymbologyPainter {

  private Object stroke;
  private Object endStroke;

  public TLcdZigLinePainter(SymbologyCanvas aCanvas,
                            TLinPropertyTree aArgs) {
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    // This key is the camel-case endStroke, unlike the lowercase keys read by the other painters.
    endStroke = aCanvas.createStroke(aArgs.getTree("endStroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.LINE_SEGMENTS);
    if (pointList.getPointCount() >= 2) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);

      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      double distance12 = aGeometrySupport.distance(p1, p2);
      ILcdPoint pa = aGeometrySupport.pointAt(p1, distance12 / 6, azimuth12 + 15);
      ILcdPoint pb = aGeometrySupport.pointAt(pa, distance12 * 2 / 6, azimuth12 - 30);

      aCanvas.drawLine(stroke, null, false, p1, pa, pb);
      aCanvas.drawLine(endStroke, null, false, new ILcdPoint[]{pb, p2});
    }
    // Draw the control points.
    aCanvas.editablePoints(pointList, Constraints.TWO_POINTS, false);
  }
}

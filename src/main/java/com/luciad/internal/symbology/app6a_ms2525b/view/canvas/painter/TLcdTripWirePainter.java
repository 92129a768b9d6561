/*
 * Draws a trip wire from three points. It draws a straight top line, then a line from point 3 at
 * right angles to the 1–2 azimuth, twice as long as the distance from p3 to pI, then a 90-degree
 * arc that starts at point 2. pI is the result of closestPoint for p1, p2 and p3. It is used both
 * to measure that distance and to choose the top line. A single stroke, built from the stroke key,
 * draws all three parts. Handles use Constraints.THREE_POINTS and are added even when fewer than
 * three points exist.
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
 * Painter for Trip Wire (Line - T)
 */
public class TLcdTripWirePainter implements ILcdSymbologyPainter {

  private Object stroke;

  public TLcdTripWirePainter(SymbologyCanvas aCanvas,
                             TLinPropertyTree aArgs) {
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.T);
    if (pointList.getPointCount() >= 3) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);
      ILcdPoint pI = aGeometrySupport.closestPoint(p1, p2, p3);

      // The orientation of the whole list picks the side. Clockwise gives a 3→4 direction of
      // azimuth12 - 90, otherwise azimuth12 + 90. For example, azimuth12 = 30 gives -60 or 120.
      boolean clockwise = aGeometrySupport.isClockwise(pointList);
      double p1p2 = aGeometrySupport.azimuth(p1, p2);
      double p3p4 = clockwise ? p1p2 - 90 : p1p2 + 90;

      double dist3To12 = aGeometrySupport.distance(pI, p3);
      // p4 lies at twice the 3–pI distance from p3. For example, a distance of 100 places p4 200
      // away, in the p3p4 direction.
      ILcdPoint p4 = aGeometrySupport.pointAt(p3, dist3To12 * 2, p3p4);

      // Draw top (the longest of the three candidates).
      double dist12 = aGeometrySupport.distance(p1, p2);
      double dist1To34 = aGeometrySupport.distance(p1, pI);
      double dist2To34 = aGeometrySupport.distance(p2, pI);
      // The longest of 1–2, 1–pI and 2–pI is drawn. If 1–2 only ties with another candidate, it
      // loses. If 1–pI and 2–pI tie, 2–pI is drawn.
      if (dist12 > dist1To34 && dist12 > dist2To34) {
        aCanvas.drawLine(stroke, null, false, new ILcdPoint[]{p1, p2});
      } else if (dist1To34 > dist2To34) {
        aCanvas.drawLine(stroke, null, false, new ILcdPoint[]{p1, pI});
      } else {
        aCanvas.drawLine(stroke, null, false, new ILcdPoint[]{p2, pI});
      }

      // Draw vertical line from 3 towards 4.
      aCanvas.drawLine(stroke, null, false, new ILcdPoint[]{p3, p4});
      // Draw arc from 2 towards 4 (90 degrees).
      ILcdPoint arcCenter = aGeometrySupport.pointAt(p2, dist3To12, clockwise ? p1p2 + 90 : p1p2 - 90);
      // The arc center lies dist3To12 from p2, at right angles to 1–2 on the side opposite the 3→4
      // direction, so the radius equals that distance. The sweep is -90 degrees when clockwise and
      // 90 otherwise.
      aCanvas.drawArc(stroke, arcCenter, p2, clockwise ? -90.0 : 90.0);
    }
    // Add handles.
    aCanvas.editablePoints(pointList, Constraints.THREE_POINTS, false);
  }
}

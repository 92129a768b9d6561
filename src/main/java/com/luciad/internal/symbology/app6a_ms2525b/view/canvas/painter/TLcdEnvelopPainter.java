/*
 * Draws a line from the first point to the second, then a half circle whose diameter runs from the
 * second point to the third, bulging toward the side of the fourth point. The points are read as a
 * four-point SPOON list, and the spoon constraint shapes both the geometry that is drawn and the
 * editable handles.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.SpoonConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Envelop painter: a line ending in a half circle.
 *
 */

public class TLcdEnvelopPainter implements ILcdSymbologyPainter {
  private Object lineStroke;
  private Object arcStroke;

  public TLcdEnvelopPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.SPOON);

    // With fewer than four raw points nothing is drawn, but edit handles are still offered below.
    if (input.getPointCount() >= 4) {
      ILcdPointList pointList = SpoonConstraint.getInstance().constrainPointList((ILcdPointList) input, aGeometrySupport);

      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);
      ILcdPoint p4 = pointList.getPoint(3);

      aCanvas.drawLine(lineStroke, (Object)null, false, p1, p2);

      ILcdPoint mid = aGeometrySupport.midPoint(p2, p3);
      double azimuth23 = aGeometrySupport.azimuth(p2, p3);
      double azimuth24 = aGeometrySupport.azimuth(p2, p4);
      // Whether p4 lies clockwise of the p2-to-p3 direction decides the sweep: 180 when clockwise,
      // -180 otherwise.
      boolean clockwise = aGeometrySupport.isAzimuthClockwise(azimuth23, azimuth24);
      // The arc is centred on the midpoint of p2 and p3 and starts at p2, so a half turn ends at
      // p3.
      aCanvas.drawArc(arcStroke, mid, p2, clockwise ? 180.0 : -180.0);
    }
    aCanvas.editablePoints(input, SpoonConstraint.getInstance(), false);
  }
}

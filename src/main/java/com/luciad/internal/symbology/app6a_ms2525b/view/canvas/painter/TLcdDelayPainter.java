/*
 * Draws a line from the first point to the second, ending in a half circle whose diameter runs
 * from the second point to the third. The points are read as an L-type list, and the pursue
 * constraint is applied both to the geometry used for drawing and to the editable handles. The
 * handles are offered even while fewer than three points exist.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PursueConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Delay painter: a line ending in a half circle.
 *
 */

public class TLcdDelayPainter implements ILcdSymbologyPainter {
  private Object lineStroke;
  private Object arcStroke;

  public TLcdDelayPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.L);

    // The count is checked on the raw input, before constraining.
    if (input.getPointCount() >= 3) {
      ILcdPointList pointList = PursueConstraint.getInstance().constrainPointList((ILcdPointList) input, aGeometrySupport);
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);

      ILcdPoint mid = aGeometrySupport.midPoint(p2, p3);
      double azimuth1 = aGeometrySupport.azimuth(mid, p1);
      double azimuth2 = aGeometrySupport.azimuth(mid, p2);
      // Comparing the azimuths from the diameter's midpoint to p1 and to p2 chooses the sweep
      // sign: -180 when p1 to p2 turns clockwise, otherwise 180.
      boolean clockwise12 = aGeometrySupport.isAzimuthClockwise(azimuth1, azimuth2);

      aCanvas.drawLine(lineStroke, (Object)null, false, p1, p2);
      // The arc is centred on the midpoint of p2 and p3 and starts at p2, so a half turn ends at
      // p3.
      aCanvas.drawArc(arcStroke, mid, p2, clockwise12 ? -180.0 : 180.0);
    }
    aCanvas.editablePoints(input, PursueConstraint.getInstance(), false);
  }
}

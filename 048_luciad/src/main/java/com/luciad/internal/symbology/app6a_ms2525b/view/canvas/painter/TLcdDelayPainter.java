/*
 * Draws a straight line from the first point to the second and a semicircle whose diameter runs
 * from the second point to the third. LConstraint is applied to the points before drawing and is
 * passed again for editing.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.LConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdDelayPainter implements ILinSymbologyPainter {
  private Object lineStroke;
  private Object arcStroke;

  public TLcdDelayPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    this.arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    // from shapelist L
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.L);

    // One point is enough: a missing second or third point falls back to the previous one, which
    // gives a zero-length line and arc.
    if (input.getPointCount() >= 1) {
      ILcdPointList pointList = LConstraint.getInstance().constrain(input, aGeometrySupport);

      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPointCount() >= 2 ? pointList.getPoint(1) : p1;
      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint(2) : p2;
      ILcdPoint mid = aGeometrySupport.center(p2, p3);

      double azimuth1 = aGeometrySupport.azimuth(mid, p1);
      double azimuth2 = aGeometrySupport.azimuth(mid, p2);

      // The semicircle's side comes from comparing the directions from its centre to p1 and to p2:
      // a clockwise result gives a -180 sweep, otherwise 180.
      boolean clockwise = aGeometrySupport.clockwise(azimuth1, azimuth2);

      aCanvas.polyline(lineStroke, null, false, new ILcdPoint[]{p1, p2});
      aCanvas.arc(arcStroke, mid, p2, clockwise ? -180.0 : 180.0);
    }

    // Also reached with zero points, and it passes the raw input rather than the constrained list.
    aCanvas.editableAsPoints(input, LConstraint.getInstance(), false);
  }
}

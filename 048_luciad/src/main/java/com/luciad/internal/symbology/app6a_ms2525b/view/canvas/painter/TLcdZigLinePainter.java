/*
 * Draws a line between the first two points with a zigzag near its start, then offers every point
 * as a plain line edit handle. Points after the second are not drawn.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdZigLinePainter implements ILinSymbologyPainter {
  private Object stroke;
  private Object endStroke;

  
  public TLcdZigLinePainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {

    this.stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    this.endStroke = aCanvas.createStroke(aArgs.getTree("endStroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {

    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.LINE_SEGMENTS);


    if (pointList.getPointCount() >= 2) {

      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);

      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      // The zigzag scales with the segment: for a length of 600, pa lies 100 from p1 at 15 degrees
      // off the line, and pb lies 200 beyond pa at 30 degrees to the other side.
      double distance12 = aGeometrySupport.distance(p1, p2);

      ILcdPoint pa = aGeometrySupport.point(p1, distance12 / 6, azimuth12 + 15);
      ILcdPoint pb = aGeometrySupport.point(pa, distance12 * 2 / 6, azimuth12 - 30);

      // The zigzag uses the main stroke and the run from pb to p2 uses the end stroke, so the two
      // parts can be styled apart.
      aCanvas.polyline(this.stroke, null, false, new ILcdPoint[] { p1, pa, pb });
      aCanvas.polyline(this.endStroke, null, false, new ILcdPoint[] { pb, p2 });
    }

    aCanvas.editableAsPoints(pointList, TLinSimpleSymbologyConstraint.LINE, false);
  }
}

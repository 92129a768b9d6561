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
 * <p>
 * Symbol painter that draws a stepped line between two points: two short segments
 * drawn with the stroke, followed by a segment to the end point drawn with the end stroke.
 * </p>
 *
 * <p>
 * Supported properties:
 * <ul>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>endStroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * </ul>
 * </p>
 */
public class TLcdStepLinePainter implements ILcdSymbologyPainter {

  private Object fStroke;
  private Object fEndStroke;

  public TLcdStepLinePainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    fStroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    fEndStroke = aCanvas.createStroke(aArgs.getTree("endStroke", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.LINE_SEGMENTS);

    // With fewer than two points nothing is drawn, but edit handles are still added.
    if (pointList.getPointCount() >= 2) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      double distance12 = aGeometrySupport.distance(p1, p2);
      // The first step goes one third of the way, turned 5 degrees off the p1 to p2 bearing; for a
      // 900 m line that is 300 m.
      ILcdPoint pa = aGeometrySupport.pointAt(p1, distance12 / 3, azimuth12 - 5);
      // The second step turns 65 degrees from the bearing for a quarter of the length, 225 m for a
      // 900 m line, before the end stroke runs straight to p2.
      ILcdPoint pb = aGeometrySupport.pointAt(pa, distance12 / 4, azimuth12 + 65);
      aCanvas.drawLine(fStroke, null, false, p1, pa, pb);
      aCanvas.drawLine(fEndStroke, null, false, new ILcdPoint[]{pb, p2});
    }

    aCanvas.editablePoints(pointList, Constraints.TWO_POINTS, false);
  }
}

/*
 * Paints a symbol made of an arc and a fan of radial tick marks, and registers the shape so it can
 * be edited as an arc. The constructor builds the arc and tick strokes and reads the middle-tick
 * option once from the property tree. Each paint call reads the first two points of the shape's
 * point list, where the first point acts as the centre and the second sets the radius and start
 * azimuth. It draws the arc, moves to the next canvas layer, and then draws the ticks over it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for the Retain
 *
 *
 */
public class TLcdRetainPainter implements ILinSymbologyPainter {

  /**
   * Sweep passed as a negative value to both the arc drawing and the arc editing, so the painted
   * and editable arcs match.
   */
  private static final double arcSweep = 330.0;
  private static final double tickStartOffset = 11.0;
  /**
   * The first tick is at azimuth+11 and the last at azimuth+11+28*11 = azimuth+319, which stays
   * inside the 330 sweep.
   */
  private static final double tickStepAngle = 11.0;
  private static final int tickCount = 29;

  /**
   * Ticks run outward from the arc radius to 1.2 times that radius, so a radius of 1000 gives
   * ticks from 1000 to 1200.
   */
  private static final double decorationRatio = 0.2;

  private Object arcStroke;
  private Object decorationStroke;
  private final boolean trimMiddleDecoration;

  public TLcdRetainPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    decorationStroke = aCanvas.createStroke(aArgs.getTree("decorationstroke", TLinPropertyTree.EMPTY_TREE));
    trimMiddleDecoration = aArgs.getBoolean("trimMiddleDecoration", false);
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.ARC);

    if (pointList.getPointCount() >= 2) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);

      double azimuth = aGeometrySupport.azimuth(p1, p2);
      double dist12 = aGeometrySupport.distance(p1, p2);

      aCanvas.arc(arcStroke, p1, p2, -arcSweep);
      aCanvas.nextLayer();
      for (int i = 0; i < tickCount; i++) {
        double angle = azimuth + tickStartOffset + i * tickStepAngle;
        // Only tick 14 (29/2) can be shortened: with a radius of 1000 it starts at 1050 instead of
        // 1000.
        double offset = (trimMiddleDecoration && i == tickCount / 2) ? (dist12 / 20.0) : 0.0;
        ILcdPoint pa = aGeometrySupport.point(p1, dist12 + offset, angle);
        ILcdPoint pb = aGeometrySupport.point(p1, dist12 * (1.0 + decorationRatio), angle);
        aCanvas.polyline(decorationStroke, null, false, pa, pb);
      }
    }

    // Runs even when fewer than two points exist, so the shape stays editable while nothing is
    // drawn.
    aCanvas.editableAsArc(pointList, 0, 1, -arcSweep);
  }
}

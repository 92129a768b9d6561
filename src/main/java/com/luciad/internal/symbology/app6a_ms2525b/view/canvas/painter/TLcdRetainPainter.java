/*
 * Draws a 330-degree arc centred on the first point and starting at the second point, then draws
 * 29 short radial ticks just outside it. The arc is registered for editing with the same sweep,
 * even when fewer than two points exist.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdRetainPainter implements ILcdSymbologyPainter {

  /**
   * Passed negated both when drawing and when editing, so the drawn arc and its edit handles sweep
   * the same way.
   */
  private static final double ARC_ANGLE = 330;
  /**
   * Each tick runs from the arc radius out to 1.2 times the radius.
   */
  private static final double DECORATION_SCALE = .2;
  private static final int DECORATION_COUNT = 29;
  /**
   * Ticks sit at 11 + i * 11 degrees from the start azimuth, from 11 up to 11 + 28 * 11 = 319,
   * which leaves 11 degrees at each end of the 330-degree span.
   */
  private static final double ANGLE_STEP = 11;
  private static final double ANGLE_OFFSET = ANGLE_STEP;

  private Object arcStroke;
  private Object decorationStroke;
  private final boolean trimMiddleDecoration;

  public TLcdRetainPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.arcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    this.decorationStroke = aCanvas.createStroke(aArgs.getTree("decorationstroke", TLinPropertyTree.EMPTY_TREE));
    this.trimMiddleDecoration = aArgs.getBoolean("trimMiddleDecoration", false);
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.ARC);
    if (pointList.getPointCount() >= 2) {
      ILcdPoint centerPoint = pointList.getPoint(0);
      ILcdPoint p1 = pointList.getPoint(1);
      double azimuth = aGeometrySupport.azimuth(centerPoint, p1);
      double arcRadius = aGeometrySupport.distance(centerPoint, p1);
      aCanvas.drawArc(arcStroke, centerPoint, p1, -ARC_ANGLE);
      aCanvas.finish();
      for (int i = 0; i < DECORATION_COUNT; i++) {
        double currentAngle = azimuth + ANGLE_OFFSET + i * ANGLE_STEP;
        // the middle decoration optionally starts a bit further from the arc
        double trimLength = i == (DECORATION_COUNT - 1) / 2 && trimMiddleDecoration ? arcRadius / 20.0 : 0.0;
        // The middle tick is index (29 - 1) / 2 = 14, at 165 degrees. When trimming is enabled it
        // starts at 1.05 times the radius instead of the radius, so it is shorter than the others.
        ILcdPoint pLeft = aGeometrySupport.pointAt(centerPoint, arcRadius + trimLength, currentAngle);
        ILcdPoint pRight = aGeometrySupport.pointAt(centerPoint, arcRadius * (1 + DECORATION_SCALE), currentAngle);
        aCanvas.drawLine(decorationStroke, (Object) null, false, pLeft, pRight);
      }
    }
    aCanvas.editableArc(pointList, 0, 1, -ARC_ANGLE);
  }
}

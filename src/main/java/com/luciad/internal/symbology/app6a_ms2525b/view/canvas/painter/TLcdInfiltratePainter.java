/*
 * Draws a two-point line broken at its midpoint by two small arcs. Each arc is centred on the line
 * one arc-radius short of the midpoint and starts there, sweeping a fixed 100 degrees; a straight
 * segment then joins each arc's far end to the nearer input point. The optional flipshape key
 * negates the sweep, which mirrors the shape. Only the first two points are used, and they are
 * edited under the two-point constraint.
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
 * Line with 2 arcs.
 *
 */

public class TLcdInfiltratePainter implements ILcdSymbologyPainter {
  private Object startLineStroke;
  private Object firstArcStroke;
  private Object secondArcStroke;
  private Object endLineStroke;

  // May not exist in the property tree:
  private boolean flipShape = false;
  private static final String flipShapeKey = "flipshape";
  /**
   * This is the sweep of each arc in degrees; it is negated when flipShape is set.
   */
  private static final int ARC_SWEEP = 100;


  public TLcdInfiltratePainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    startLineStroke = aCanvas.createStroke(aArgs.getTree("startlinestroke", TLinPropertyTree.EMPTY_TREE));
    firstArcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    // Both arc strokes are built from the same arcstroke sub-tree, as two separate stroke objects.
    secondArcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    endLineStroke = aCanvas.createStroke(aArgs.getTree("endlinestroke", TLinPropertyTree.EMPTY_TREE));

    if (aArgs.hasKey(flipShapeKey)) {
      flipShape = aArgs.getBoolean(flipShapeKey);
    }
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, null);
    if (input.getPointCount() >= 2) {
      ILcdPoint p1 = input.getPoint(0);
      ILcdPoint p2 = input.getPoint(1);
      double halfLength = aGeometrySupport.distance(p1, p2) / 2.0;
      double azimuthP3Right = aGeometrySupport.azimuth(p1, p2);
      double azimuthP3Left = aGeometrySupport.azimuth(p2, p1);
      // p3 is the line's midpoint, found by going half the length from p1 toward p2.
      ILcdPoint p3 = aGeometrySupport.pointAt(p1, halfLength, azimuthP3Right);

      // Arc radius: an eighth of half the line length.
      double centerDistFromP3 = halfLength / 4 / 2;
      // Each centre sits one radius short of p3, so each arc passes through p3. For example, with
      // a length of 16, halfLength is 8 and the radius is 1, so the centres lie 7 units from p1
      // and 7 units from p2.
      double centerDistFromP12 = halfLength - centerDistFromP3;
      ILcdPoint centerPoint1 = aGeometrySupport.pointAt(p1, centerDistFromP12, azimuthP3Right);
      ILcdPoint centerPoint2 = aGeometrySupport.pointAt(p2, centerDistFromP12, azimuthP3Left);

      int arcAngle = ARC_SWEEP;
      if (flipShape) {
        arcAngle = -ARC_SWEEP;
      }

      // Draw first arc + start line:
      aCanvas.drawArc(firstArcStroke, centerPoint1, p3, arcAngle);
      // Subtracting the sweep from the start azimuth gives the arc's far end, where the start line
      // joins it.
      double endArcAzimuth1 = aGeometrySupport.azimuth(centerPoint1, p3) - arcAngle;
      ILcdPoint endArc1 = aGeometrySupport.pointAt(centerPoint1, centerDistFromP3, endArcAzimuth1);
      aCanvas.drawLine(startLineStroke, (Object)null, false, p1, endArc1);

      // Draw second arc + end line:
      aCanvas.drawArc(secondArcStroke, centerPoint2, p3, arcAngle);
      double endArcAzimuth2 = aGeometrySupport.azimuth(centerPoint2, p3) - arcAngle;
      ILcdPoint endArc2 = aGeometrySupport.pointAt(centerPoint2, centerDistFromP3, endArcAzimuth2);
      aCanvas.drawLine(endLineStroke, (Object)null, false, p2, endArc2);
    }

    // This call runs outside the count check, so handles are offered even with fewer than two
    // points.
    aCanvas.editablePoints(input, Constraints.TWO_POINTS, false);
  }
}

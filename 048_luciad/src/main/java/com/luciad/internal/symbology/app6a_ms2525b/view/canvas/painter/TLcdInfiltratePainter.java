/*
 * Draws a line split at its midpoint into two halves, each running from an end point into a short
 * arc around a centre near the midpoint; both arcs start at that midpoint. The points are read
 * untyped and unconstrained, and are edited with the plain line constraint.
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

public class TLcdInfiltratePainter implements ILinSymbologyPainter {
  /**
   * Sweep of each arc in degrees; flipping the shape negates it.
   */
  private static final int ARC_ANGLE = 100;
  private Object startLineStroke;
  private Object leftArcStroke;
  private Object rightArcStroke;
  private Object endLineStroke;
  private boolean flipShape = false;
  private static final String FLIP_SHAPE_KEY = "flipshape";

  public TLcdInfiltratePainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.startLineStroke = aCanvas.createStroke(aArgs.getTree("startlinestroke", TLinPropertyTree.EMPTY_TREE));
    this.leftArcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    this.rightArcStroke = aCanvas.createStroke(aArgs.getTree("arcstroke", TLinPropertyTree.EMPTY_TREE));
    this.endLineStroke = aCanvas.createStroke(aArgs.getTree("endlinestroke", TLinPropertyTree.EMPTY_TREE));

    // Stays false unless the key is present.
    if (aArgs.hasKey(FLIP_SHAPE_KEY)) flipShape = aArgs.getBoolean(FLIP_SHAPE_KEY);
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail(aShape, null);

    // With fewer than two points nothing is drawn; points beyond the second are ignored.
    if (input.getPointCount() >= 2) {
      ILcdPoint p1 = input.getPoint(0);
      ILcdPoint p2 = input.getPoint(1);

      double halfLength = aGeometrySupport.distance(p1, p2) / 2.0;
      double azimuthP3Right = aGeometrySupport.azimuth(p1, p2);
      double azimuthP3Left = aGeometrySupport.azimuth(p2, p1);

      // p3 is the midpoint, reached by going half the distance from p1 toward p2.
      ILcdPoint p3 = aGeometrySupport.point(p1, halfLength, azimuthP3Right);

      // The arc radius is an eighth of the half length; e.g. a p1-p2 distance of 160 gives a half
      // length of 80, a radius of 10, and centres 70 from each end, 10 on either side of p3.
      double centerDistFromP3 = halfLength / 8;
      double centerDistFromP12 = halfLength - centerDistFromP3;

      ILcdPoint centerPoint1 = aGeometrySupport.point(p1, centerDistFromP12, azimuthP3Right);
      ILcdPoint centerPoint2 = aGeometrySupport.point(p2, centerDistFromP12, azimuthP3Left);

      int arcAngle = ARC_ANGLE;
      if (flipShape) {
        arcAngle = -ARC_ANGLE;
      }

      aCanvas.arc(leftArcStroke, centerPoint1, p3, arcAngle);
      // Each straight segment ends at the point at arc radius from the centre, turned arcAngle
      // degrees back from the direction to p3, and reaches it from its own end point.
      double endArcAzimuth1 = aGeometrySupport.azimuth(centerPoint1, p3) - arcAngle;
      ILcdPoint endArc1 = aGeometrySupport.point(centerPoint1, centerDistFromP3, endArcAzimuth1);
      aCanvas.polyline(startLineStroke, null, false, p1, endArc1);

      aCanvas.arc(rightArcStroke, centerPoint2, p3, arcAngle);
      double endArcAzimuth2 = aGeometrySupport.azimuth(centerPoint2, p3) - arcAngle;
      ILcdPoint endArc2 = aGeometrySupport.point(centerPoint2, centerDistFromP3, endArcAzimuth2);
      aCanvas.polyline(endLineStroke, null, false, p2, endArc2);
    }

    aCanvas.editableAsPoints(input, TLinSimpleSymbologyConstraint.LINE, false);
  }
}

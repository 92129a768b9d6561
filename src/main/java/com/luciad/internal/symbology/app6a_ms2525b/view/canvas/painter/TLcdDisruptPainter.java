/*
 * Draws a base line between the first two points and three parallel legs that all point from the
 * second point toward the third. The left leg starts at the first point and has half the length of
 * the second-to-third distance, the centre leg starts at the midpoint with three quarters of it,
 * and the right leg is the full segment from the second point to the third. An optional marker
 * icon can be placed along the base line at a configured fraction. Points use the L-type list and
 * the pursue constraint for both drawing and editing.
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
 * Disrupt line painter.
 *
 */

public class TLcdDisruptPainter implements ILcdSymbologyPainter {
  private final Object appendixMarker;
  private Object lineStroke;
  private Object leftArrowStroke;
  private Object rightArrowStroke;
  private Object centerArrowStroke;
  /**
   * This is the fraction of the base line, measured from p1, where the marker goes. The default of
   * -1 means no marker, because only values above zero draw one.
   */
  private double appendixPosition;

  public TLcdDisruptPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    lineStroke = aCanvas.createStroke(aArgs.getTree("linestroke", TLinPropertyTree.EMPTY_TREE));
    leftArrowStroke = aCanvas.createStroke(aArgs.getTree("leftarrowstroke", TLinPropertyTree.EMPTY_TREE));
    rightArrowStroke = aCanvas.createStroke(aArgs.getTree("rightarrowstroke", TLinPropertyTree.EMPTY_TREE));
    centerArrowStroke = aCanvas.createStroke(aArgs.getTree("centerarrowstroke", TLinPropertyTree.EMPTY_TREE));
    appendixPosition = aArgs.getDouble("appendixPosition", -1);
    // The marker icon comes from a fixed inline property tree, independent of aArgs.
    appendixMarker = aCanvas.createIcon(TLinPropertyTree.create("{ \"type\": \"vertical_line\", \"size\" : 15 }"));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList input = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.L);

    ILcdPointList pointList = PursueConstraint.getInstance().constrainPointList((ILcdPointList) input, aGeometrySupport);

    if (pointList.getPointCount() >= 3) {
      ILcdPoint p1 = pointList.getPoint(0);
      ILcdPoint p2 = pointList.getPoint(1);
      ILcdPoint p3 = pointList.getPoint(2);

      ILcdPoint mid = aGeometrySupport.midPoint(p1, p2);
      double dist23 = aGeometrySupport.distance(p2, p3);
      double azimuth12 = aGeometrySupport.azimuth(p1, p2);
      // When p3 equals p2 there is no direction, so the legs turn perpendicular to the base line.
      // dist23 is 0 then, but the azimuth still sets the marker's rotation.
      double azimuth23 = p2.equals(p3) ? azimuth12 + 90 : aGeometrySupport.azimuth(p2, p3);
      // For example, with p1=(0,0), p2=(4,0) and p3=(4,-4), dist23 is 4. The left leg then ends at
      // (0,-2), and the centre leg runs from (2,0) to (2,-3).
      ILcdPoint p3a = aGeometrySupport.pointAt(p1, dist23 / 2, azimuth23);
      ILcdPoint p3b = aGeometrySupport.pointAt(mid, dist23 * 3 / 4, azimuth23);

      aCanvas.drawLine(lineStroke, null, false, p1, mid, p2);

      aCanvas.finish();

      aCanvas.drawLine(leftArrowStroke, (Object)null, false, p1, p3a);
      aCanvas.drawLine(centerArrowStroke, (Object)null, false, mid, p3b);
      aCanvas.drawLine(rightArrowStroke, (Object)null, false, p2, p3);

      if (appendixPosition>0) {
        double dist12 = aGeometrySupport.distance(p1, p2);
        // For example, an appendixPosition of 0.25 on an 8-unit base puts the marker 2 units from
        // p1, rotated opposite to the leg direction.
        ILcdPoint appendixPoint = aGeometrySupport.pointAt(p1, dist12 * appendixPosition, azimuth12);
        aCanvas.drawIcon(appendixMarker, null, appendixPoint, azimuth23 + 180);
      }
    }

    // This uses the raw input, so handles appear even when the symbol is incomplete.
    aCanvas.editablePoints(input, PursueConstraint.getInstance(), false);
  }
}

/*
 * Draws a semicircular head with nine radial ticks, with or without a leg, from the shape's
 * points, and registers the points for editing. The constructor reads the strokes and the drop-leg
 * flag once from a property tree. paint constrains the points and chooses the arc centre, start
 * point and sweep for the active mode. It then draws the arc, opens a new layer and spreads the
 * ticks over the same sweep.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PerpendicularMidpointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdContainPainter implements ILinSymbologyPainter {

  private final Object legStroke;
  private final Object headStroke;
  private final Object headDecorationStroke;
  private final Object headMiddleDecorationStroke;

  private final boolean dropLeg;
  //When set, no leg is drawn and the head is drawn around the first point.
  private static final String DROP_LEG_STROKE_KEY = "droplegstroke";

  public TLcdContainPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.legStroke = aCanvas.createStroke(aArgs.getTree("legstroke", TLinPropertyTree.EMPTY_TREE));
    this.headStroke = aCanvas.createStroke(aArgs.getTree("headstroke", TLinPropertyTree.EMPTY_TREE));
    this.headDecorationStroke = aCanvas.createStroke(aArgs.getTree("headdecorationstroke", TLinPropertyTree.EMPTY_TREE));
    // Read with a null default so that an absent key can be detected; in that case the middle tick
    // shares the ordinary decoration stroke.
    TLinPropertyTree headMiddleDecorationStroke = aArgs.getTree("headmiddledecorationstroke", null);
    if (headMiddleDecorationStroke != null) {
      this.headMiddleDecorationStroke = aCanvas.createStroke(headMiddleDecorationStroke);
    } else {
      this.headMiddleDecorationStroke = this.headDecorationStroke;
    }

    this.dropLeg = aArgs.getBoolean(DROP_LEG_STROKE_KEY, false);
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    final ILcd2DEditablePointList input;
    final ALinSymbologyConstraint constraint;
    if (dropLeg) {
      // Without the leg, the points are read untyped and edited with the plain line constraint;
      // with the leg, they come from the T shape type and are edited with the
      // perpendicular-midpoint constraint.
      input = TLinGeometryMappingSupport.getPointListOrFail(aShape, null);
      constraint = TLinSimpleSymbologyConstraint.LINE;
    } else {
      // from shapelist T
      input = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.T);
      constraint = PerpendicularMidpointConstraint.getInstance();
    }
    // With fewer than two points nothing is drawn, but the points are still registered for
    // editing.
    if (input.getPointCount() >= 2) {
      ILcdPointList pointList = PerpendicularMidpointConstraint.getInstance().constrain(input, aGeometrySupport);

      ILcdPoint p1 = pointList.getPoint(0); //startpoint
      ILcdPoint p2 = pointList.getPoint(1); //endpoint
      ILcdPoint mid = aGeometrySupport.center(p1, p2);
      double dist12 = aGeometrySupport.distance(p1, p2);

      final double azimuth2;
      final double arcAngle;
      final double orientation;
      final ILcdPoint headP1;
      final ILcdPoint headP2;
      final ILcdPoint centerOfArc;
      if (dropLeg) {
        azimuth2 = aGeometrySupport.azimuth(p1, p2);
        arcAngle = -180.0;
        orientation = -180.0;
        headP1 = p1;
        headP2 = p2;
        // Doubling makes the tick radii below, which are half and a quarter of dist12, equal to
        // the full and half p1-p2 distance, so the head is centred on p1 with a radius of that
        // distance.
        dist12 *= 2.0;
        centerOfArc = p1;
      } else {
        azimuth2 = aGeometrySupport.azimuth(mid, p2); //azimuth to endpoint
        orientation = 0.0;

        // Without a third point, p3 falls back to mid, which the 0.001 distance test below treats
        // as absent: no leg is drawn and the arc runs clockwise.
        ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint(2) : mid;
        final boolean clockwise;
        headP1 = mid; //circle start
        headP2 = p1;
        centerOfArc = mid;

        if (aGeometrySupport.distance(p3, mid) < 0.001) {
          clockwise = true;
        } else {
          double azimuth1 = aGeometrySupport.azimuth(mid, p3);   //azimuth to third point.
          clockwise = aGeometrySupport.clockwise(azimuth2, azimuth1);

          //draw the leg from the third point to mid
          aCanvas.polyline(legStroke, null, false, p3, mid);
        }
        // A clockwise result gives a -180 sweep, otherwise 180; this sign also sets the direction
        // in which the ticks advance.
        arcAngle = clockwise ? -180.0 : 180.0;
      }
      aCanvas.arc(headStroke, headP1, headP2, arcAngle);

      aCanvas.nextLayer();

      // Nine ticks, i from 0 to 8, advance in eighths of the sweep and run from radius dist12/2 in
      // to dist12/4; e.g. azimuth2 90 with sweep -180 gives angles 90, 67.5, ..., -90, and the
      // fifth tick, at 0, uses the middle stroke.
      for (int i = 0; i <= 8; i++) {
        double angle = azimuth2 + arcAngle * i / 8.0;

        ILcdPoint pa = aGeometrySupport.point(centerOfArc, dist12 / 2.0, angle - orientation);
        ILcdPoint pb = aGeometrySupport.point(centerOfArc, dist12 / 4.0, angle - orientation);

        Object stroke = i == 4 ? headMiddleDecorationStroke : headDecorationStroke;
        aCanvas.polyline(stroke, null, false, pa, pb);
      }
    }

    aCanvas.editableAsPoints(input, constraint, false);
  }
}

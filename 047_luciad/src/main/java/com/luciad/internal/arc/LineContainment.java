/*
 * Relates an arc band to a curve and collects their crossing points. relate first classifies the
 * curve's two end points against the band; when that does not decide the answer, it calls
 * relateAndCollect with no collector and with early exit. relateAndCollect tests the band's two
 * radial edges against the curve as geodesic paths, then tests the band's outer and inner arcs
 * against the curve treated as an arc. Work points are instance fields shared by both methods.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * The intersector for arc band - segment.
 */
class LineContainment extends AbstractIntersector {

  public LineContainment(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public LineContainment(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape aShape1, ILcdShape aShape2, int aRelationCode) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand arc = (ILcdArcBand) aShape1;
    ILcdCurve segment = (ILcdCurve) aShape2;
    // Only the end points are tested for containment; the rest of the curve is covered by the
    // crossing search.
    boolean startInside = arc.contains2D(segment.getStartPoint());
    boolean endInside = arc.contains2D(segment.getEndPoint());
    switch (aRelationCode) {
    case 1:
      // Code 1 holds when either end lies in the band or a crossing is found.
      return startInside || endInside || relate(aShape1, aShape2, 65);
    case 17:
      return startInside && endInside && !relate(aShape1, aShape2, 65);
    // Code 33 always returns false for a curve.
    case 33:
      return false;
    case 65:
      //exactly one end point inside means the boundary is crossed
      if (startInside && !endInside || !startInside && endInside) {
        return true;
      }
      // With a null collector and early exit, this returns true only when an edge or arc test
      // reports a crossing and returns early; otherwise its final check yields false.
      return relateAndCollect(arc, segment, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aShape1, ILcdShape aShape2, PointBuffer aCollector, boolean aTerminateOnFirstIntersection) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }
    ILcdArcBand arc = (ILcdArcBand) aShape1;
    ILcdCurve segment = (ILcdCurve) aShape2;
    // workPoints[2] and workPoints[3] hold each radial edge's end points, while workPoints[0] and
    // workPoints[1] serve as scratch for the path intersector, so these indices must not overlap.
    GeodesicPoint gps1 = workPoints[2];
    GeodesicPoint gps2 = workPoints[3];
    //Point corners
    double azimuth = 90 - arc.getStartAngle();
    Ellipsoid geo = getEllipsoid();
    double stepLen = getMaxStep();
    double tolerance = getTolerance();
    geo.pointAtDistance(arc.getCenter(), arc.getMinRadius(), azimuth, gps1);
    geo.pointAtDistance(arc.getCenter(), arc.getMaxRadius(), azimuth, gps2);
    // The start edge is tested first. Without early exit, any points found stay in the collector
    // and the far edge is still examined.
    if (GeodesicPathIntersector.intersectsShape(gps1, gps2, segment, geo, tolerance, stepLen, workPoints[0], workPoints[1], aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }
    //second edge
    azimuth = 90 - arc.getStartAngle() - arc.getArcAngle();
    geo.pointAtDistance(arc.getCenter(), arc.getMinRadius(), azimuth, gps1);
    geo.pointAtDistance(arc.getCenter(), arc.getMaxRadius(), azimuth, gps2);
    if (GeodesicPathIntersector.intersectsShape(gps1, gps2, segment, geo, tolerance, stepLen, workPoints[0], workPoints[1], aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }
    //curve tests
    ILcdPoint center = arc.getCenter();
    double stopAngle = arc.getArcAngle();
    double startAngle = arc.getStartAngle();
    // These values describe the curve as an elliptical arc for the collector calls below;
    // sectorStartAngle is passed as both of its axis lengths, and upperStart as its center.
    double sectorSweepAngle = ShapeGeodesyUtil.getArcSweepAngle(segment, getEllipsoid());
    double sectorArcAngle = ShapeGeodesyUtil.getArcAngularExtent(segment, getEllipsoid());
    double sectorStartAngle = ShapeGeodesyUtil.getArcDistanceTo(segment, getEllipsoid(), upperStart);
    double radius1 = arc.getMaxRadius();
    // The outer arc at the maximum radius begins at startAngle, and stopAngle holds the band's arc
    // angle.
    if (EllipseEllipseUtil.collectIntersections(center, radius1, radius1, 0, startAngle, stopAngle, upperStart, sectorStartAngle, sectorStartAngle,
                                                0, sectorSweepAngle, sectorArcAngle, geo, tolerance, stepLen, workPoints[0], aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }
    //second radius
    double radius2 = arc.getMinRadius();
    // The inner arc at the minimum radius reuses the same curve parameters and scratch point as
    // the outer arc.
    if (EllipseEllipseUtil.collectIntersections(center, radius2, radius2, 0, startAngle, stopAngle, upperStart, sectorStartAngle, sectorStartAngle,
                                                0, sectorSweepAngle, sectorArcAngle, geo, tolerance, stepLen, workPoints[0], aCollector, aTerminateOnFirstIntersection)) {
      if (aTerminateOnFirstIntersection) {
        return true;
      }
    }
    // The same final rule applies as in the edge tests: collected points decide the result, and a
    // null collector gives false.
    return aCollector != null && aCollector.getPointCount() > 0;
  }

  private GeodesicPoint upperStart = new GeodesicPoint(), //local temporary point
      upperEnd = new GeodesicPoint();

  private GeodesicPoint[] workPoints = new GeodesicPoint[] {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
}

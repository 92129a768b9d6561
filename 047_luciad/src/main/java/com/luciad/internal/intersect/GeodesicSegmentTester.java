/*
 * Tests and finds crossings between a geodesic segment of geometry1, taken from segment points
 * pos0 and pos0+1, and the elliptical shape of geometry0 at start0. Each call first asks the
 * shared cache whether the two elements interact, then hands the endpoints, ellipse, ellipsoid and
 * half the settings tolerance to GeodesicEllipseOverlap.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.GeodesicIntersectionList;
import com.luciad.internal.arc.GeodesicEllipseOverlap;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.settings.GeodesicSettings;
import com.luciad.internal.relate.geometry.model.Geometry;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeodesicPoint;

public class GeodesicSegmentTester extends AbstractIntersectionTester {

  public GeodesicSegmentTester ( GeodesicSettings settings, IntersectionCache ctx ) {
    super(ctx);
    this.settings = settings;
    ellipsoid = settings.getEllipsoid();
  }

  Ellipsoid ellipsoid;

  @Override
  public boolean intersects ( int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0 ) {
    // When the cache reports no interaction, the geodesic computation is skipped.
    if ( !context.pointsInteract(0, group0, start0, 1, end0, pos0) ) {
      return false;
    }

    ILcdPoint start = geometry1.getSegmentPoint(pos0).fPoint;
    ILcdPoint end =  geometry1.getSegmentPoint(pos0+1).fPoint;

    // Scratch points and an intersection list filled by intersectsEllipse; this method passes true
    // as the last argument and never reads the list.
    GeodesicPoint p1 =  new GeodesicPoint();
    GeodesicPoint p2 =  new GeodesicPoint();
    GeodesicIntersectionList intersections = new GeodesicIntersectionList();
    
    return GeodesicEllipseOverlap.intersectsEllipse(start, end, (ILcdArc)geometry0.getShape(start0), ellipsoid, 0, settings.getTolerance()/2, p1, p2,  intersections, true);

  }

  GeodesicSettings settings;

  @Override
  public ILcdPoint[] getIntersections ( int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0 ) {
    if ( !context.pointsInteract(0, group0, start0, 1, end0, pos0) ) {
      return null;
    }

    ILcdPoint start = geometry1.getSegmentPoint(pos0).fPoint;
    ILcdPoint end =  geometry1.getSegmentPoint(pos0+1).fPoint;

    GeodesicPoint p1 =  new GeodesicPoint();
    GeodesicPoint p2 =  new GeodesicPoint();
    GeodesicIntersectionList intersections = new GeodesicIntersectionList();

     GeodesicEllipseOverlap.intersectsEllipse(start, end, (ILcdArc)geometry0.getShape(start0), ellipsoid, 0, settings.getTolerance()/2, p1, p2,  intersections, false);

    // Returns null, not an empty array, when no crossing was recorded.
    return intersections.getPointCount() > 0 ? intersections.getIntersectionPoints() : null;
  }
}

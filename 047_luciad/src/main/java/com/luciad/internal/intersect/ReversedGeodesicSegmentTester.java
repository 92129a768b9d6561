/*
 * Runs the geodesic segment-versus-ellipse check with roles swapped: the segment comes from
 * geometry0's segment points start0 and start0+1 and the ellipse from geometry1's shape at pos0.
 * The cache pre-check takes the same arguments as in GeodesicSegmentTester, and the overlap call
 * gets the ellipsoid and half the settings tolerance.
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

/**
 * This class tests if a geodesic segment of the first geometry intersects the shape of the second geometry.  
 * 
 */

public class ReversedGeodesicSegmentTester extends AbstractIntersectionTester {

  public ReversedGeodesicSegmentTester ( GeodesicSettings settings, IntersectionCache ctx ) {
    super(ctx);
    this.settings = settings;
    ellipsoid = settings.getEllipsoid();
  }

  Ellipsoid ellipsoid;

  @Override
  public boolean intersects ( int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0 ) {
    // A negative answer from the cache skips the geodesic work entirely.
    if ( !context.pointsInteract(0, group0, start0, 1, end0, pos0) ) {
      return false;
    }

    ILcdPoint start = geometry0.getSegmentPoint(start0).fPoint;
    ILcdPoint end =  geometry0.getSegmentPoint(start0+1).fPoint;

    GeodesicPoint p1 =  new GeodesicPoint();
    GeodesicPoint p2 =  new GeodesicPoint();
    GeodesicIntersectionList intersections = new GeodesicIntersectionList();
    
    // geometry1's shape at pos0 must be an ILcdArc or the cast throws; the list is filled but not
    // read here.
    return GeodesicEllipseOverlap.intersectsEllipse(start, end, (ILcdArc)geometry1.getShape(pos0), ellipsoid, 0, settings.getTolerance()/2, p1, p2,  intersections, true);

  }
  GeodesicSettings settings;

  @Override
  public ILcdPoint[] getIntersections ( int group0, Geometry geometry0, int start0, int end0, Geometry geometry1, int pos0 ) {
    if ( !context.pointsInteract(0, group0, start0, 1, end0, pos0) ) {
      return null;
    }

    ILcdPoint start = geometry0.getSegmentPoint(start0).fPoint;
    ILcdPoint end =  geometry0.getSegmentPoint(start0+1).fPoint;

    GeodesicPoint p1 =  new GeodesicPoint();
    GeodesicPoint p2 =  new GeodesicPoint();
    GeodesicIntersectionList intersections = new GeodesicIntersectionList();

     GeodesicEllipseOverlap.intersectsEllipse(start, end, (ILcdArc)geometry1.getShape(pos0), ellipsoid, 0, settings.getTolerance()/2, p1, p2,  intersections, false);

    // Returns null rather than an empty array when nothing was recorded.
    return intersections.getPointCount() > 0 ? intersections.getIntersectionPoints() : null;
  }
}

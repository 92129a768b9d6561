/*
 * Relates a polyline to a multi-point by testing points against the polyline's segments with
 * ProjectedSegmentUtil.segmentContainsPoint. Code 1 is true when any point lies on any segment,
 * and code 17 when every point lies on some segment. Code 33 returns false. Both searches stop as
 * soon as the answer is settled, and relate gives false for every code when the bounds do not
 * interact.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.ProjectedSegmentUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.MultiPoint2;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

/**
 * Relations between polylines and points.
 *
 * Handles
 * -> Polyline - Multipoint
 */
class PolylineMultiPointRelation extends AbstractIntersector {
  public PolylineMultiPointRelation(Ellipsoid ellipsoid) {
    setEllipsoid(ellipsoid);
  }

  public PolylineMultiPointRelation(Ellipsoid ellipsoid, double distanceTolerance, double angleTolerance) {
    setEllipsoid(ellipsoid);
    setDistanceTolerance(distanceTolerance);
    setAngleTolerance(angleTolerance);
  }

   @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relationCode) {

     if ( !GeometryRelator.boundsInteract(shape1,shape2) )
       return false;

     final ILcdPolyline polyline = (ILcdPolyline)shape1;
     final MultiPoint2 multipoint = (MultiPoint2)shape2;
     final int ptCount1 = polyline.getPointCount();
     final int ptCount2 = multipoint.getPointCount();
     switch (relationCode ) {

       case 1:

         boolean bRet = false;
         boolean bFound = false;
         // Segment i runs from vertex i-1 to vertex i, so a polyline with fewer than two points
         // has no segments and gives false.
         for ( int i=1 ; i< ptCount1 && !bRet ; i++ ) {
           for ( int j=0;j< ptCount2 && !bRet; j++) {
             bRet = ProjectedSegmentUtil.segmentContainsPoint( getEllipsoid(), polyline.getPoint(i-1), polyline.getPoint(i), multipoint.getPoint(j));
          }
        }
        return bRet;

      case 17:

        // Without this guard, a one-point polyline and an empty multi-point would give true,
        // because the outer loop below would never run.
        if (  polyline.getPointCount() <= 1 )
          return false;

        bRet = true;
        // Each point needs its own segment search; e.g. with three points, if the second lies on
        // no segment, bRet turns false and the third is never checked. An empty multi-point gives
        // true once the polyline has a segment.
        for ( int i=0 ;i < ptCount2 &&  bRet ; i++){
          int j=1;
          for ( bFound=false;  j < ptCount1 && !bFound ; j++){
            bFound = ProjectedSegmentUtil.segmentContainsPoint( getEllipsoid(), polyline.getPoint( j-1 ), polyline.getPoint( j), multipoint.getPoint( i ));
          }
          bRet = bFound;
        }
        return bRet;
      case 33:
        return false;
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn ) {
    return false;
  }
}

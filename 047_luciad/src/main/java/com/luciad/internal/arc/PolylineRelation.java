/*
 * Relates two polylines by pairing every segment of one with every segment of the other. relate
 * sends codes 1 and 65 to relateAndCollect in boolean mode, and codes 17 and 33 to containsShape
 * with the shapes in either order. Both paths check ShapeUtil.isRhumb on each polyline. Two rhumb
 * polylines use GeodesicSegmentUtil and two non-rhumb ones use ProjectedSegmentUtil. A mixed pair
 * uses the mixed geodesic routines for intersection and is never reported as containing. The
 * scratch point fields are overwritten for each segment pair, so one instance must not run two
 * calls at once.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicSegmentUtil;
import com.luciad.geodesy.ProjectedSegmentUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class PolylineRelation extends AbstractIntersector {

  public PolylineRelation( Ellipsoid ellipsoid ) {
    setEllipsoid( ellipsoid );
  }

  public PolylineRelation( Ellipsoid ellipsoid, double distanceTolerance, double angleTolerance) {
    setEllipsoid(ellipsoid);
    setDistanceTolerance(distanceTolerance);
    setAngleTolerance(angleTolerance);
  }

  /**
   * Receive the one or two intersection points of a single segment pair; the next
   * computeIntersections call rewrites them.
   */
  private GeodesicPoint scratchPointA = new GeodesicPoint();
  private GeodesicPoint scratchPointB = new GeodesicPoint();
  /**
   * Three slots that computeMixedIntersections fills; its return value says how many are used.
   */
  private final ILcd2DEditablePoint[] scratchPointArray  = new ILcd2DEditablePoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2,int relationCode) {

    // Codes 1 and 65 give the same answer here: whether any segment pair intersects.
    switch (relationCode) {
      case 1:
        return relateAndCollect(shape1, shape2, null, true);
      case 17:
        // Code 17 tests shape1 against shape2 and code 33 swaps them, so 33 for (a, b) equals 17
        // for (b, a).
        return containsShape(shape1, shape2);
      case 33:
        return containsShape(shape2, shape1);
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn) throws
                                                                                                          IllegalArgumentException {
    if ( !GeometryRelator.boundsInteract(shape1,shape2) )
      return false;
    // For a mixed pair the arguments are reordered, so intersectGeodesicSegmentsMulti always gets
    // the non-rhumb polyline first and the rhumb one second.
    if ( ShapeUtil.isRhumb(shape1 ) ) {
      if ( ShapeUtil.isRhumb(shape2 ) ) {
        return intersectGeodesicSegments(shape1,shape2,pointBuffer,isBooleanReturn);
      } else {
        return intersectGeodesicSegmentsMulti(shape2,shape1,pointBuffer,isBooleanReturn);
      }
    } else {
      if ( ShapeUtil.isRhumb(shape2 ) ) {
        return intersectGeodesicSegmentsMulti(shape1,shape2,pointBuffer,isBooleanReturn);
      } else {
        return intersectProjectedSegments(shape1,shape2,pointBuffer,isBooleanReturn);
      }
    }
  }

  /**
   * Handles two rhumb polylines. In boolean mode it returns true at the first intersecting segment
   * pair and false when none intersect. In collecting mode it tries every pair, and pointBuffer
   * must be non-null because its count is read at the end.
   */
  private boolean intersectGeodesicSegments(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn ) {
    final ILcdPolyline polyline1 = (ILcdPolyline)shape1;
    final ILcdPolyline polyline2 = (ILcdPolyline)shape2;
    int ptCount1 = polyline1.getPointCount();
    int ptCount2 = polyline2.getPointCount();
    int value;
    if( isBooleanReturn){
      for ( int i=1;i<ptCount1;i++ ) {
        for ( int j=1;j<ptCount2;j++ ) {
          if (GeodesicSegmentUtil.segmentsIntersect(getEllipsoid(), polyline1.getPoint(i-1), polyline1.getPoint(i), polyline2.getPoint(j-1), polyline2.getPoint(j))) {
            return true;
          }
        }
      }
    }else{
      for ( int i=1;i<ptCount1;i++ ) {
        for ( int j=1;j<ptCount2;j++ ) {
          // A non-zero value adds scratchPointA, and -1 adds scratchPointB as well; e.g. 1 adds
          // one point and -1 adds two. Each point goes to the buffer before the next pair
          // overwrites it.
          value = GeodesicSegmentUtil.computeIntersections(polyline1.getPoint(i-1), polyline1.getPoint(i), polyline2.getPoint(j-1), polyline2.getPoint(j), getEllipsoid(), scratchPointA, scratchPointB);
          if( value != 0){
            PointBufferUtil.addUniquePoint( scratchPointA, pointBuffer );
          }
          if( value == -1 )
            PointBufferUtil.addUniquePoint( scratchPointB, pointBuffer );
        }
      }
      return pointBuffer.getPointCount()>0;
    }
    return false;
  }

  /**
   * The first polyline is the non-rhumb one and the second the rhumb one, as relateAndCollect
   * arranges. The two modes and the non-null buffer rule are the same as in
   * intersectGeodesicSegments.
   */
  private boolean intersectGeodesicSegmentsMulti(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn ) {
    final ILcdPolyline polyline1 = (ILcdPolyline)shape1;
    final ILcdPolyline polyline2 = (ILcdPolyline)shape2;
    int ptCount1 = polyline1.getPointCount();
    int ptCount2 = polyline2.getPointCount();
    int value;
    if( isBooleanReturn){
      for ( int i=1;i<ptCount1;i++ ) {
        for ( int j=1;j<ptCount2;j++ ) {
          if (GeodesicSegmentUtil.segmentsIntersectMixed(getEllipsoid(), polyline1.getPoint(i-1), polyline1.getPoint(i), polyline2.getPoint(j-1), polyline2.getPoint(j))) {
            return true;
          }
        }
      }
    }else{
      for ( int i=1;i<ptCount1;i++ ) {
        for ( int j=1;j<ptCount2;j++ ) {
          value = GeodesicSegmentUtil.computeMixedIntersections(polyline1.getPoint(i-1), polyline1.getPoint(i), polyline2.getPoint(j-1), polyline2.getPoint(j), getEllipsoid(), scratchPointArray);
          // A positive value adds that many points from the array, e.g. 2 adds slots 0 and 1; -1
          // skips this loop and adds the first two slots below.
          for (int k = 0; k< value;k++ ) {
            PointBufferUtil.addUniquePoint(scratchPointArray[k], pointBuffer);
          }
          if( value == -1){
            PointBufferUtil.addUniquePoint(scratchPointArray[0], pointBuffer);
            PointBufferUtil.addUniquePoint(scratchPointArray[1], pointBuffer);
          }
        }
      }
      return pointBuffer.getPointCount()>0;
    }
    return false;
  }

  /**
   * Handles two non-rhumb polylines with the same structure as intersectGeodesicSegments, but
   * using ProjectedSegmentUtil, whose computeIntersections also receives getBufferB().
   */
  private boolean intersectProjectedSegments(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn ) {
    final ILcdPolyline polyline1 = (ILcdPolyline)shape1;
    final ILcdPolyline polyline2 = (ILcdPolyline)shape2;
    int ptCount1 = polyline1.getPointCount();
    int ptCount2 = polyline2.getPointCount();

    int value;
    if( isBooleanReturn){
      for ( int i=1;i<ptCount1;i++ ) {
        for ( int j=1;j<ptCount2;j++ ) {
          if (ProjectedSegmentUtil.segmentsIntersect(getEllipsoid(), polyline1.getPoint(i-1), polyline1.getPoint(i), polyline2.getPoint(j-1), polyline2.getPoint(j))) {
            return true;
          }
        }
      }
    }else{
      for ( int i=1;i<ptCount1;i++ ) {
        for ( int j=1;j<ptCount2;j++ ) {
          // Same value rule as the geodesic case: non-zero adds scratchPointA, and -1 adds
          // scratchPointB too.
          value = ProjectedSegmentUtil.computeIntersections(polyline1.getPoint(i-1), polyline1.getPoint(i), polyline2.getPoint(j-1), polyline2.getPoint(j), getEllipsoid(),getBufferB(), scratchPointA, scratchPointB);
          if(value != 0){
            PointBufferUtil.addUniquePoint(scratchPointA, pointBuffer);
          }
          if(value == -1 )
            PointBufferUtil.addUniquePoint( scratchPointB, pointBuffer );
        }
      }
    return pointBuffer.getPointCount()>0;
    }
    return false;
  }

  /**
   * A mixed pair, one rhumb and one not, is never reported as containing; only same-kind pairs go
   * on to the segment-by-segment check.
   */
  private boolean containsShape( ILcdShape shape1, ILcdShape shape2 ) {
    if ( !GeometryRelator.boundsInteract(shape1,shape2) )
      return false;
    if ( ShapeUtil.isRhumb(shape1 ) ) {
      if ( ShapeUtil.isRhumb(shape2 ) ) {
        return crossesAllSegments(shape1,shape2);
      } else {
        return false;
      }
    } else {
      if ( ShapeUtil.isRhumb(shape2 ) ) {
        return false;
      } else {
        return crossesAllSegmentsPlanar(shape1,shape2);
      }
    }
  }

  /**
   * Checks whether each of the polyline2 segments crosses
   * at least one polyline1 segment.
   */
  private boolean crossesAllSegments( ILcdShape shape1, ILcdShape shape2) {

    final ILcdPolyline polyline1 = (ILcdPolyline)shape1;
    final ILcdPolyline polyline2 = (ILcdPolyline)shape2;

    final int ptCount1 = polyline1.getPointCount();
    final int ptCount2 = polyline2.getPointCount();

    // shape1 needs at least one segment and shape2 at least one point; e.g. a one-point shape1
    // gives false at once.
    if ( ptCount1 <= 1 || ptCount2 < 1 )
      return false;


    // When shape2 has n points, each of its n - 1 segments must cross some segment of shape1; e.g.
    // a 3-point shape1 has 2 segments and a 4-point shape2 has 3, and the first shape2 segment
    // that crosses neither returns false.
    if ( ptCount2 > 1) {
      for (int i2 = 1; i2 < ptCount2; i2++) {
        boolean bFound = false;
        for ( int j1=1; j1 < ptCount1 && !bFound; j1++  ) {
          bFound =  GeodesicSegmentUtil.segmentCrossesSegment(getEllipsoid(), polyline1.getPoint(j1-1),polyline1.getPoint(j1), polyline2.getPoint(i2-1), polyline2.getPoint(i2) ) ;
        }
        if ( !bFound )
          return false;
      }
      return true;
    } else {
      // ptCount2 == 1
      boolean bFound = false;
      // The lone point of shape2 only has to lie on one segment of shape1, checked with
      // segmentContainsPoint rather than a crossing test.
      for ( int i1=1; i1 < ptCount1 && !bFound; i1++  ) {
        bFound=  GeodesicSegmentUtil.segmentContainsPoint(getEllipsoid(), polyline1.getPoint(i1-1),polyline1.getPoint(i1), polyline2.getPoint(0) ) ;
      }
      return bFound;
    }

}

  /**
   * Planar counterpart of crossesAllSegments for two non-rhumb polylines, with the same size rules
   * and early exits, using ProjectedSegmentUtil.
   */
  private boolean crossesAllSegmentsPlanar( ILcdShape shape1, ILcdShape shape2 ) {
    final ILcdPolyline polyline1 = (ILcdPolyline)shape1;
    final ILcdPolyline polyline2 = (ILcdPolyline)shape2;

    final int ptCount1 = polyline1.getPointCount();
    final int ptCount2 = polyline2.getPointCount();

    if ( ptCount1 <= 1 || ptCount2 < 1 )
      return false;

    if ( ptCount2 > 1 ) {
      for ( int i2 = 1; i2 < ptCount2; i2++ ) {
        boolean bFound = false;
        for ( int j1=1; j1 < ptCount1 && !bFound; j1++  ) {
          bFound = ProjectedSegmentUtil.segmentCrossesSegment (getEllipsoid(),
                             polyline1.getPoint(j1-1),
                             polyline1.getPoint(j1),
                             polyline2.getPoint(i2-1),
                             polyline2.getPoint(i2)) ;
        }
        if ( !bFound )
          return false;
      }
      return true;
    } else {
      // ptCount2 == 1
      boolean bFound = false;
      for ( int i1=1; i1 < ptCount1 && !bFound; i1++  ) {
        bFound=  ProjectedSegmentUtil.segmentContainsPoint(getEllipsoid(),
                           polyline1.getPoint(i1-1),
                           polyline1.getPoint(i1),
                           polyline2.getPoint(0));
      }
      return bFound;
    }
  }
}

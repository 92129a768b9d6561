/*
 * Relates a polyline to a Geometry2D described by a center, semi-axes A and B and a rotation
 * angle, working segment by segment over consecutive vertices. relate answers code 33 by testing
 * every vertex with contains2D and code 65 by asking EllipseRelation3.intersectsByCode about each
 * segment; code 1 is 65 or 33. relateAndCollect chooses one helper per polyline, a rhumb test over
 * the full 0 to 360 sweep or EllipseRelation3.intersectsEllipse, and either stops at the first hit
 * or collects points into a buffer. The two scratch points are rewritten on every call.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class PolylineEllipseRelation2 extends AbstractIntersector {

  private GeodesicPoint scratchPoint1 = new GeodesicPoint();
  private GeodesicPoint scratchPoint2 = new GeodesicPoint();


  PolylineEllipseRelation2(Ellipsoid ellipsoid) {
    super();
    setEllipsoid(ellipsoid);
  }

  public PolylineEllipseRelation2( Ellipsoid ellipsoid, double distanceTolerance, double angleTolerance) {
    super();
    setEllipsoid(ellipsoid);
    setDistanceTolerance(distanceTolerance);
    setAngleTolerance(angleTolerance);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relationCode ) {

    if ( !GeometryRelator.boundsInteract(shape1,shape2) )
      return false;
    
    final ILcdPolyline polyline = (ILcdPolyline)shape1;
    final Geometry2D geometry = (Geometry2D)shape2;
    final int ptCount = polyline.getPointCount();

    switch ( relationCode ) {
      case 1:
        // Code 65 runs first; containment of all vertices is only checked when no segment matches
        // code 65.
        return  ( relate( shape1, shape2, 65) ||
                  relate( shape1, shape2, 33));
      case 17:
        return false;
      case 33:
        boolean bRet = true;
        // Only vertices are tested, not points between them; a polyline with no vertices gives
        // true.
        for ( int i=0; i< ptCount && bRet ; i++){
          bRet = geometry.contains2D(polyline.getPoint(i));
        }
        return bRet;

      case 65:
        bRet = false;
        // A polyline with n points has n - 1 segments; e.g. 4 points give segments 0-1, 1-2 and
        // 2-3, while a single point gives none, so the result is false.
        for ( int i=0 ; i < ptCount - 1 && !bRet ; i++) {
          bRet = EllipseRelation3.intersectsByCode( polyline.getPoint( i ),polyline.getPoint( i+1 ), geometry, getEllipsoid(), 65, getBufferA(), getBufferB(), scratchPoint1);
        }
        return bRet;
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn ) {

    if ( !GeometryRelator.boundsInteract(shape1,shape2) )
      return false;
    
    final ILcdPolyline polyline = (ILcdPolyline)shape1;
    final Geometry2D geometry = (Geometry2D)shape2;

    // The rhumb check is made once for the whole polyline and selects the same helper for every
    // segment.
    boolean bRhumb = ShapeUtil.isRhumb(shape1);

    int ptCount = polyline.getPointCount();

    for (int ptIdx=0;  ptIdx < ptCount - 1; ptIdx++ ){
        // The sweep from 0 to 360 passed to sphericalEllipseIntersects covers the whole ellipse
        // rather than an arc of it.
        if ( !(bRhumb?
          SphericalEllipseRelation.sphericalEllipseIntersects( polyline.getPoint( ptIdx ) , polyline.getPoint( ptIdx + 1 ),
                                      geometry.getCenter(), geometry.getA(),geometry.getB(), geometry.getRotAngle(), 0., 360.,
                                      getEllipsoid(), getBufferA(), getBufferB(), scratchPoint1, scratchPoint2, pointBuffer,isBooleanReturn):
          EllipseRelation3.intersectsEllipse(polyline.getPoint(ptIdx ) ,polyline.getPoint( ptIdx + 1) , geometry,
                                        getEllipsoid(), getBufferA(), getBufferB(), scratchPoint1, scratchPoint2,pointBuffer,isBooleanReturn))){
          // No hit for this segment, so move on to the next one.
          continue;
        }else if( isBooleanReturn){
          return true;
        }
    }
    // In collecting mode every segment has been tried, and the answer comes from the buffer the
    // helpers were given.
    return pointBuffer!=null && pointBuffer.getPointCount()>0;
  }
}

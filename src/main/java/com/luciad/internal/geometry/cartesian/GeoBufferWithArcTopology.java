/*
 * Decides relations and finds outline intersections between a geo buffer (first shape) and an
 * elliptic arc (second shape) in 2D. checkTopology first rejects pairs whose bounding boxes do not
 * overlap. It samples three arc points, the start, the end and the angular middle, against the
 * buffer. Only when containment is the same for all three does it call lineIntersectionSFCT. That
 * method splits the buffer contour into polygons and intersects each with the arc through a
 * PolygonArcTopology.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdConstant;

class GeoBufferWithArcTopology extends ALin2DBasicBinaryTopology {

  /**
   * Delegate that intersects one contour polygon with the arc; created once and reused on every
   * call.
   */
  private PolygonArcTopology polygonIntersector;

  public GeoBufferWithArcTopology() {
    polygonIntersector = new PolygonArcTopology();
  }

  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {

    if ( !BoundsWithBoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

    ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    // the begin point
    double d1 = TLcdCartesian.ellipticalDistance2D( arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle() );
    double a1 = arc.getStartAngle() * TLcdConstant.DEG2RAD;
    double x1 = arc.getCenter().getX() + d1 * Math.cos( a1 );
    double y1 = arc.getCenter().getY() + d1 * Math.sin( a1 );

    // the end point
    double a2_deg = arc.getStartAngle() + arc.getArcAngle();
    double d2 = TLcdCartesian.ellipticalDistance2D( arc.getA(), arc.getB(), a2_deg - arc.getRotAngle() );
    double a2 = a2_deg * TLcdConstant.DEG2RAD;
    double x2 = arc.getCenter().getX() + d2 * Math.cos( a2 );
    double y2 = arc.getCenter().getY() + d2 * Math.sin( a2 );

    // another point at the middle of the arc
    double am_deg = arc.getStartAngle() + 0.5 * arc.getArcAngle();
    double dm = TLcdCartesian.ellipticalDistance2D( arc.getA(), arc.getB(), am_deg - arc.getRotAngle() );
    double am = am_deg * TLcdConstant.DEG2RAD;
    double xm = arc.getCenter().getX() + dm * Math.cos( am );
    double ym = arc.getCenter().getY() + dm * Math.sin( am );

    switch ( aRel ) {
    case 1: { // overlaps
      // Overlap if any sampled point lies in the buffer, or the outlines cross, or the
      // contained-by case holds.
      return
          buffer.contains2D( x1, y1 ) ||
          buffer.contains2D( x2, y2 ) ||
          buffer.contains2D( xm, ym ) ||
          checkTopology( aS1, aS2, 65 ) ||// intersects
          checkTopology( aS1, aS2, 33 ); // contained by

    }    
    case 65: { // intersects
      boolean cp1 = buffer.contains2D( x1, y1 );
      boolean cp2 = buffer.contains2D( x2, y2 );
      // If exactly one endpoint is inside, the arc must cross the buffer outline.
      boolean intersects = (cp1 && !cp2) || (!cp1 && cp2);
      if ( intersects ) {
        return true;
      }

      boolean cpm = buffer.contains2D( xm, ym );
      // If the middle point differs in containment from either endpoint, the arc crosses the
      // outline between them; only when all three agree is the full contour test run.
      boolean is1 = (cp1 && !cpm) || (!cp1 && cpm);
      boolean is2 = (cp2 && !cpm) || (!cp2 && cpm);

      return is1 ||
             is2 ||
             this.lineIntersectionSFCT( aS1, aS2, null, true );
    }
    case 17: { // contains
      
      // Contains requires all three samples inside the buffer and no crossing of the outline.
      return 
              buffer.contains2D( x1, y1 ) &&
              buffer.contains2D( x2, y2 ) &&
              buffer.contains2D( xm, ym ) &&
              !checkTopology( aS1, aS2, 65 ); // intersects
    }
    case 33: { // contained by
      // The buffer being contained by the arc is reported false for every input.
      return false;
    }
    default: {
      return false;
    }
    }
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1,
                                       ILcdShape aS2,
                                       ILinPointList aPointListSFCT,
                                       boolean aIntersectionTestOnly ) {
    if ( !BoundsWithBoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }
    ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
    ILcdComplexPolygon contour = TLcdCartesian.computeBufferContour2D( buffer );
    int n = contour.getPolygonCount();
    for ( int contourIndex = 0; contourIndex < n; contourIndex++ ) {
      ILcdPolygon contourPolygon = contour.getPolygon( contourIndex );
      // Shares one list across the contour polygons so that points accumulate; test-only mode
      // stops at the first polygon with a crossing.
      boolean is = polygonIntersector.lineIntersectionSFCT( contourPolygon, aS2, aPointListSFCT, aIntersectionTestOnly );
      if (is && aIntersectionTestOnly)
        return true;
    }
    
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}

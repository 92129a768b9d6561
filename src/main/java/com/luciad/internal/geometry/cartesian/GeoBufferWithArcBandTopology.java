/*
 * Decides relations and finds outline intersections between a geo buffer (first shape) and an arc
 * band (second shape) in 2D. Every call first rejects pairs whose bounding boxes do not overlap.
 * checkTopology samples the four arc-band corners against the buffer and the buffer contour
 * vertices against the arc band. It then relies on lineIntersectionSFCT for crossings. That method
 * splits the buffer contour into polygons and passes each polygon with the arc band to a
 * PolygonArcBandTopology.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;

class GeoBufferWithArcBandTopology extends ALin2DBasicBinaryTopology {
  /**
   * Delegate that intersects one contour polygon with the arc band; created once and reused on
   * every call.
   */
  private PolygonArcBandTopology polygonIntersector;

  public GeoBufferWithArcBandTopology() {
    polygonIntersector = new PolygonArcBandTopology();
  }

  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    if ( !BoundsWithBoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

     ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
     ILcdArcBand arcband = (ILcdArcBand) aS2;
     TLcdXYPoint point = new TLcdXYPoint();

     // The four corners are tested against the buffer: cp_and means all four lie inside it, cp_or
     // means at least one does.
     arcband.corner2DEditablePointSFCT(3, point);
     boolean cp1 = buffer.contains2D(point);
     arcband.corner2DEditablePointSFCT(1, point);
     boolean cp2 = buffer.contains2D(point);
     arcband.corner2DEditablePointSFCT(2, point);
     boolean cp3 = buffer.contains2D(point);
     arcband.corner2DEditablePointSFCT(0, point);
     boolean cp4 = buffer.contains2D(point);
     boolean cp_and = cp1 && cp2 && cp3 && cp4;
     boolean cp_or = cp1 || cp2 || cp3 || cp4;

    switch ( aRel ) {
      case 1: { // overlaps
        boolean interact = cp_or;
        ILcdComplexPolygon bufferContour = TLcdCartesian.computeBufferContour2D( buffer );
        // The loop ends at the first buffer contour vertex found inside the arc band; overlap also
        // follows from a corner inside the buffer or from crossing outlines.
        for (int i = 0; i < bufferContour.getPointCount() && ! interact; i++){
          interact = arcband.contains2D(bufferContour.getPoint(i));
        }
        
        return interact || checkTopology( aS1, aS2, 65 ); // intersects
      }
      case 65: { // intersects

        // Intersects asks only whether the outlines cross, in test-only mode with no list.
        return this.lineIntersectionSFCT( aS1, aS2, null, true );
      }
      case 17: { // contains
        // Contains requires all four corners inside the buffer and no outline crossing.
        return cp_and && !checkTopology( aS1, aS2, 65 );
      }
      case 33: { // contained by
        boolean containby = true;
        ILcdComplexPolygon bufferContour = TLcdCartesian.computeBufferContour2D( buffer );
        // Contained-by requires every buffer contour vertex inside the arc band, stopping at the
        // first one outside, and no outline crossing.
        for (int i = 0; i < bufferContour.getPointCount() && containby; i++){
          containby = arcband.contains2D(bufferContour.getPoint(i));
        }
        return containby && !checkTopology( aS1, aS2, 65 ); // intersects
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
      // Sharing one list across the contour polygons appends the points of every polygon; in
      // test-only mode the first polygon that reports a crossing ends the loop.
      boolean is = polygonIntersector.lineIntersectionSFCT( contourPolygon, aS2, aPointListSFCT, aIntersectionTestOnly );
      if (is && aIntersectionTestOnly)
        return true;
    }

    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}

/*
 * Decides relations and finds outline intersections between two geo buffers in 2D. Each buffer is
 * turned into a complex contour polygon with TLcdCartesian.computeBufferContour2D. Crossings are
 * found by running a PolygonPolygonTopology on every pair of contour polygons. checkTopology
 * combines that crossing test with containment of contour vertices in the other buffer. Every call
 * first rejects pairs whose bounding boxes do not overlap.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

class GeoBufferWithGeoBufferTopology extends ALin2DBasicBinaryTopology {
  /**
   * Delegate that intersects one polygon pair; created once and reused on every call.
   */
  private PolygonPolygonTopology polygonIntersector;

  public GeoBufferWithGeoBufferTopology() {
    polygonIntersector = new PolygonPolygonTopology();
  }

  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    if ( !BoundsWithBoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

    ILcdGeoBuffer buffer1 = (ILcdGeoBuffer) aS1;
    ILcdGeoBuffer buffer2 = (ILcdGeoBuffer) aS2;

    switch ( aRel ) {
      case 1: { // overlaps
        // The crossing test runs first, and each vertex loop below runs only while no overlap has
        // been found.
        boolean overlaps = checkTopology( aS1, aS2, 65 ); // intersects

        ILcdComplexPolygon bufferContour1 = TLcdCartesian.computeBufferContour2D( buffer1 );
        for ( int i = 0; !overlaps && i < bufferContour1.getPointCount(); i++ ) {
          // A vertex of the first buffer's contour inside the second buffer proves overlap; the
          // next loop checks the reverse direction.
          overlaps = aS2.contains2D( bufferContour1.getPoint( i ) );
        }

        ILcdComplexPolygon bufferContour2 = TLcdCartesian.computeBufferContour2D( buffer2 );
        for ( int j = 0; !overlaps && j < bufferContour2.getPointCount(); j++ ) {
          overlaps = aS1.contains2D( bufferContour2.getPoint( j ) );
        }

        return overlaps;
      }
      case 65: { // intersects
        return this.lineIntersectionSFCT( aS1, aS2, null, true );
      }
      case 17: { // contains
        // Contains needs no outline crossing and every vertex of the second contour inside the
        // first buffer; the loop stops at the first vertex outside.
        boolean contain = !checkTopology( aS1, aS2, 65 ); // intersects

        ILcdComplexPolygon bufferContour2 = TLcdCartesian.computeBufferContour2D( buffer2 );
        for ( int j = 0; contain && j < bufferContour2.getPointCount(); j++ ) {
          contain = aS1.contains2D( bufferContour2.getPoint( j ) );
        }

        return contain;
      }
      case 33: { // contained by
        // Contained-by mirrors contains: no crossing and every vertex of the first contour inside
        // the second buffer.
        boolean containby = !checkTopology( aS1, aS2, 65 ); // intersects

        ILcdComplexPolygon bufferContour1 = TLcdCartesian.computeBufferContour2D( buffer1 );
        for ( int i = 0; containby && i < bufferContour1.getPointCount(); i++ ) {
          containby = aS2.contains2D( bufferContour1.getPoint( i ) );
        }

        return containby;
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

    ILcdGeoBuffer buffer1 = (ILcdGeoBuffer) aS1;
    ILcdComplexPolygon contour1 = TLcdCartesian.computeBufferContour2D( buffer1 );

    ILcdGeoBuffer buffer2 = (ILcdGeoBuffer) aS2;
    ILcdComplexPolygon contour2 = TLcdCartesian.computeBufferContour2D( buffer2 );
    int n1 = contour1.getPolygonCount();
    int n2 = contour2.getPolygonCount();
    // Tests every polygon of one contour against every polygon of the other, e.g. 2 and 3 polygons
    // give 6 calls, appending all points to the shared list.
    for ( int contourIndex1 = 0; contourIndex1 < n1; contourIndex1++ ) {
      ILcdPolygon contourPolygon1 = contour1.getPolygon( contourIndex1 );
      for ( int contourIndex2 = 0; contourIndex2 < n2; contourIndex2++ ) {
        ILcdPolygon contourPolygon2 = contour2.getPolygon( contourIndex2 );
        boolean is = polygonIntersector.lineIntersectionSFCT( contourPolygon1, contourPolygon2, aPointListSFCT, aIntersectionTestOnly );
        if (is && aIntersectionTestOnly)
          return true;
      }
    }

    // The answer reflects the list's total count; with a null list and no early test-only return
    // it is false.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}

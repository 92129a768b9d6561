package com.luciad.format.s57;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.SimpleEditablePointList2D;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Helper class to convert an S57 arc to a polyline
 * An arc is described by three points. One starting point, one ending point, and a center point, which is used as a center for the arc.
 */
class S57ArcBuilder {

  private static final double ANGLE_STEP = 0.1;

  /**
   * Points run from the origin to the end, with the angle decreasing in steps of 0.1 radians. Both
   * end points are added exactly.
   */
  public static ILcd2DEditablePointList createArc( float aOriginX, float aOriginY, float aEndX, float aEndY, float aCenterX, float aCenterY, Ellipsoid aProjection ) {
    SimpleEditablePointList2D path = new SimpleEditablePointList2D();

    int index = 0;
    // Initialize the edge from the first point
    path.insert2DPoint( index++, new ElevatedPoint( aOriginX, aOriginY ) );

    // Find out the radius
    float startToCenterDiffX = aOriginX - aCenterX;
    float startToCenterDiffY = aOriginY - aCenterY;
    float start;
    float end;
    float radius;

    if ( aProjection == null ) {
      // Use simplified Cartesian geometry
      radius = ( float ) Math.sqrt( startToCenterDiffX * startToCenterDiffX + startToCenterDiffY * startToCenterDiffY );
      // asin only yields angles from -π/2 to π/2, so points left of the center are mirrored to get
      // the full circle.
      start = ( float ) Math.asin( ( aOriginY - aCenterY ) / radius );
      if ( aOriginX < aCenterX ) {
        start = ( float ) Math.PI - start;
      }
      end = ( float ) Math.asin( Math.max( -1, Math.min( 1, ( aEndY - aCenterY ) / radius ) ) );
      if ( aEndX < aCenterX ) {
        end = ( float ) Math.PI - end;
      }
    } else {
      //do Geodesic calculations
      radius = ( float ) aProjection.geodesicDistance( aCenterX, aCenterY, aOriginX, aOriginY );
      start = -( float ) aProjection.forwardAzimuth( aCenterX, aCenterY, aOriginX, aOriginY );
      end = -( float ) aProjection.forwardAzimuth( aCenterX, aCenterY, aEndX, aEndY );
    }

    // Moves end below start so the loop only counts down. For example, start 0 and end π/2 become
    // start 0 and end -3π/2, which gives a 270° sweep with about 47 intermediate points.
    if ( end > start ) {
      end = end - ( float ) ( 2d * Math.PI );
    }

    // Iterate over the angles, calculate the points on the circle
    TLcdLonLatPoint center = new TLcdLonLatPoint( ( double ) aCenterX, ( double ) aCenterY );


    // If the radius is zero, the Cartesian angles become NaN. The comparison then fails at once
    // and only the two end points are returned.
    for ( double i = start - ANGLE_STEP; i > end; i -= ANGLE_STEP ) {
      ElevatedPoint point = new ElevatedPoint( 0.0d, 0.0d );

      if ( aProjection == null ) {
        point.move2D( aCenterX + ( float ) Math.cos( i ) * radius, aCenterY + ( float ) Math.sin( i ) * radius );
      } else {
        // The loop angle is the negated azimuth in radians, so it is negated back and converted
        // to degrees for the geodesic call.
        aProjection.geodesicPointAt( center, radius, ( -i / Math.PI ) * 180d, point );
      }

      path.insert2DPoint( index++, point );
    }

    // And add the last point
    path.insert2DPoint( index++, new ElevatedPoint( aEndX, aEndY ) );
    return path;
  }
}

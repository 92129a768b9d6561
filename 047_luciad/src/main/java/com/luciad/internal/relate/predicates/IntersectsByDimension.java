package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * Evaluated from the DE-9IM matrix depending on the geometry types:
 * <ul>
 *   <li>if either geometry is a point: false;</li>
 *   <li>line/line: the {@link Intersects} relation;</li>
 *   <li>line/area: interior-boundary or boundary-boundary is non-empty;</li>
 *   <li>area/line: boundary-interior or boundary-boundary is non-empty;</li>
 *   <li>area/area: boundary-boundary is non-empty.</li>
 * </ul>
 */
public class IntersectsByDimension implements Predicate2 {
  /**
   * Line/line pairs reuse the plain Intersects rule. This instance holds no state.
   */
  Intersects lineLinePredicate = new Intersects();

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    GeometryType geoA = matrix.getGeometryType( 0 );
    GeometryType geoB = matrix.getGeometryType( 1 );

    // A point on either side gives false before the matrix is read.
    if ( geoA == GeometryType.POINT || geoB == GeometryType.POINT ) {
      // not evaluated when either geometry is a point
      return false;
    }

    // Any type other than POINT or LINE is treated as an area from here on.
    if ( geoA == GeometryType.LINE ) {
      if ( geoB == GeometryType.LINE ) {
        return lineLinePredicate.evaluate( matrix );
      }
      else {
        // A line, B area
        return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.BOUNDARY ) )
               || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) );
      }
    }

    // a is area
    if ( geoB == GeometryType.LINE ) {
      // A area, B line
      return DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.INTERIOR ) )
             || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) );
    }
    else {
      // b is area
      return DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) );
    }
  }

}

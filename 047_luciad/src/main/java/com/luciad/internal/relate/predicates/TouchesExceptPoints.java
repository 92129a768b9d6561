package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * the interiors do not intersect, and at least one of the interior-boundary,
 * boundary-interior or boundary-boundary entries is non-empty.
 * Two points never touch.
 */
public class TouchesExceptPoints implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    GeometryType geoA = matrix.getGeometryType( 0 );
    GeometryType geoB = matrix.getGeometryType( 1 );


    // two points never touch
    if ( geoA == GeometryType.POINT && geoB == GeometryType.POINT ) {
      return false;
    }
    else {
      // The interiors must stay apart, and at least one boundary entry must be non-empty.
      return DimensionMatch.FALSE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
             && (DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.BOUNDARY ) )
                 || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.INTERIOR ) )
                 || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) ));
    }

  }

}

package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * both geometries have the same geometry type, the interiors intersect, and the
 * interior-exterior, boundary-exterior, exterior-interior and exterior-boundary
 * entries are empty.
 */
public class Equals implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // Different geometry types are rejected before any matrix entry is read.
    if ( matrix.getGeometryType( 0 ) != matrix.getGeometryType( 1 ) ) {
      return false;
    }
    // Both interiors must meet, and neither geometry may reach the other's exterior in either
    // direction.
    return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.INTERIOR, Location.EXTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.BOUNDARY, Location.EXTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.EXTERIOR, Location.INTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.EXTERIOR, Location.BOUNDARY ) );
  }
}

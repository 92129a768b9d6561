package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * the interior-interior, interior-boundary, boundary-interior and boundary-boundary
 * entries must all be empty.
 */
public class Disjoint implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // All four entries must be empty, so this is the exact negation of Intersects.
    return DimensionMatch.FALSE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.INTERIOR, Location.BOUNDARY ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.BOUNDARY, Location.INTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) );
  }

}

package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * true if at least one of the interior-interior, interior-boundary, boundary-interior
 * or boundary-boundary entries is non-empty.
 */

public class Intersects implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // The first non-empty entry ends the evaluation. The exterior entries play no part.
    return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
           || DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.BOUNDARY ) )
           || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.INTERIOR ) )
           || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) );
  }

}

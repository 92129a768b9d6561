package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * the interior or boundary of A intersects the interior or boundary of B,
 * and neither the interior nor the boundary of A intersects the exterior of B.
 */
public class Touches implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // True when any interior or boundary pair of A and B meets. The exterior entries are never
    // consulted for this part.
    boolean aIntersectsB = DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) ) || DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.BOUNDARY ) )
                           || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.INTERIOR ) ) || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) );
    // A touches B only if no part of A reaches the exterior of B. This is the row-wise mirror of
    // the column test in TouchedBy.
    return aIntersectsB && DimensionMatch.FALSE.matches( matrix.get( Location.INTERIOR, Location.EXTERIOR ) ) && DimensionMatch.FALSE.matches( matrix.get( Location.BOUNDARY, Location.EXTERIOR ) );
  }

}

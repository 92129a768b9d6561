package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * the interior or boundary of A intersects the interior or boundary of B,
 * and the exterior of A intersects neither the interior nor the boundary of B.
 */
public class TouchedBy implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // This is the same intersection test as in Touches. Only the exterior condition below differs.
    boolean aIntersectsB = DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) ) || DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.BOUNDARY ) )
                           || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.INTERIOR ) ) || DimensionMatch.TRUE.matches( matrix.get( Location.BOUNDARY, Location.BOUNDARY ) );
    // Here the exterior of A must miss the interior and boundary of B. This is the column-wise
    // mirror of Touches.
    return aIntersectsB && DimensionMatch.FALSE.matches( matrix.get( Location.EXTERIOR, Location.INTERIOR ) ) && DimensionMatch.FALSE.matches( matrix.get( Location.EXTERIOR, Location.BOUNDARY ) );
  }

}

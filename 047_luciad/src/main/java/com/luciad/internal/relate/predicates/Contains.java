package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * the interiors of A and B intersect, and the exterior of A intersects neither
 * the interior nor the boundary of B.
 */
public class Contains implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // Each test reads one matrix entry, and the && chain stops at the first mismatch. A contains B
    // exactly when B lies within A with the operand order swapped.
    return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.EXTERIOR, Location.INTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.EXTERIOR, Location.BOUNDARY ) );
  }
}

package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * the interiors of A and B intersect, and neither the interior nor the boundary
 * of A intersects the exterior of B.
 */
public class Within implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // A lies within B when its interior meets B's interior and nothing of A lies outside B.
    return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.INTERIOR, Location.EXTERIOR ) )
           && DimensionMatch.FALSE.matches( matrix.get( Location.BOUNDARY, Location.EXTERIOR ) );
  }

}

package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * Overlap of two geometries of the same geometry type, derived from the DE-9IM matrix:
 * the interiors intersect and each interior intersects the exterior of the other geometry.
 * For lines the interior-interior entry must match {@code LINE}.
 * Geometries of different types never overlap.
 */
public class OverlapsSameDimension implements Predicate2 {

  /**
   * Returns false for mixed types. Both interiors must also reach the other geometry's exterior,
   * so containment never counts as overlap.
   */
  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    GeometryType dimA = matrix.getGeometryType( 0 );
    GeometryType dimB = matrix.getGeometryType( 1 );
    if ( dimA != dimB ) {
      return false;
    }
    // Two lines that meet only at points do not overlap. The interior-interior entry must be a
    // line.
    if ( dimA == GeometryType.LINE ) {
      // L/L: the interiors must share a line
      return DimensionMatch.LINE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
             && DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.EXTERIOR ) )
             && DimensionMatch.TRUE.matches( matrix.get( Location.EXTERIOR, Location.INTERIOR ) );
    }
    else {
      // other types: any non-empty interior-interior intersection suffices
      return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
             && DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.EXTERIOR ) )
             && DimensionMatch.TRUE.matches( matrix.get( Location.EXTERIOR, Location.INTERIOR ) );
    }
  }
}

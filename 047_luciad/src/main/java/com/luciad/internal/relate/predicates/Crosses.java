package com.luciad.internal.relate.predicates;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.Predicate2;

/**
 * The relation is derived from the DE-9IM matrix:
 * <ul>
 *   <li>L/L: the interior-interior entry must match {@code POINT};</li>
 *   <li>other combinations of equal geometry types never cross;</li>
 *   <li>if the type of A is ordered before the type of B: interior-interior and interior-exterior intersect;</li>
 *   <li>otherwise: interior-interior and exterior-interior intersect.</li>
 * </ul>
 */
public class Crosses implements Predicate2 {

  @Override
  public boolean evaluate( IntersectionMatrix matrix ) {
    // Index 0 is geometry A and index 1 is geometry B. The branches below depend on this order.
    GeometryType dimA = matrix.getGeometryType( 0 );
    GeometryType dimB = matrix.getGeometryType( 1 );
    // When the types are equal, only two lines can cross.
    if ( dimA == dimB ) {
      if ( dimA == GeometryType.LINE ) {
        // L/L: only the interior-interior entry is tested
        return DimensionMatch.POINT.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) );
      }
      else {
        // P/P and A/A pairs never cross, whatever the matrix holds.
        return false;
      }
    }
    else if ( dimA.compareTo( dimB ) < 0 ) {
      return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
             && DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.EXTERIOR ) );
    }
    else {
      // A has the higher-ordered type, so B's interior must reach A's exterior instead.
      return DimensionMatch.TRUE.matches( matrix.get( Location.INTERIOR, Location.INTERIOR ) )
             && DimensionMatch.TRUE.matches( matrix.get( Location.EXTERIOR, Location.INTERIOR ) );
    }
  }

}

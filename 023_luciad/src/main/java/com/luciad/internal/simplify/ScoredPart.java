/*
 * Orders connected face groups by their error value, which is the bounding-box volume passed as
 * area. The smallest comes first, and ties are broken by creation index, so a TreeSet keeps
 * distinct parts apart.
 */
package com.luciad.internal.simplify;

import java.util.Collection;

class ScoredPart implements Comparable {

  final Collection<Integer> parts;
  private final double error;
  private final int index;
  final int count;
  final SmallPartRemover owner;

  ScoredPart( SmallPartRemover owner, Collection parts, double area, int count, int index ) {
    this.owner = owner;
    this.parts = parts;
    this.error = area;
    this.index = index;
    this.count = count;
  }

  public int compareScore( ScoredPart o ) {
    if ( this.error != o.error ) {
      // signum keeps small differences from truncating to zero: 0.3 - 0.1 gives 1.
      return (int) Math.signum( this.error - o.error );
    }
    return this.index - o.index;
  }

  @Override
  public int compareTo( Object o ) {
    return compareScore( (ScoredPart) o );
  }
}

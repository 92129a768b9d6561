/*
 * Holds an ordered link between two half-edge indices, where 2*s+e is end e of segment s. Equality
 * and hashing use only the two indices, never owner, so (a,b) and (b,a) are different pairs.
 */
package com.luciad.internal.angle.link;

/**
 * Pairs up two half edges in a pairwise association.
 */
class EdgePair {
  public int startEdge;
  public int endEdge;
  final LinkerBase owner;

  public EdgePair(LinkerBase owner, int endA, int endB) {
    this.owner = owner;
    this.startEdge = endA;
    this.endEdge = endB;
  }

  @Override
  public boolean equals(Object b) {
    if (b instanceof EdgePair) {
      EdgePair bThing = (EdgePair) b;
      return startEdge == bThing.startEdge && endEdge == bThing.endEdge;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Integer.valueOf(startEdge).hashCode() & Integer.valueOf(endEdge).hashCode();
  }
}

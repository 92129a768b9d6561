/*
 * Pairs an edge index with an object index and orders pairs by edge index first, then by object
 * index.
 */
package com.luciad.internal.geometry2.intersector;

public class TLinIndex implements Comparable {

  public int fEdgeIndex;

  public int fObjectIndex;


  public TLinIndex(int aEdgeIndex, int aObjectIndex) {
    this.fEdgeIndex = aEdgeIndex;
    this.fObjectIndex = aObjectIndex;
  }

  public boolean equals(Object obj) {
    // The argument must be a TLinIndex, or the cast throws.
    TLinIndex index = (TLinIndex) obj;
    return this.fEdgeIndex==index.fEdgeIndex
            && this.fObjectIndex==index.fObjectIndex;
  }

  /**
   * For example, (2,5) sorts after (2,4) and before (3,0), and (2,5) against (2,5) gives 0, which
   * agrees with equals.
   */
  public int compareTo(Object o) {
    TLinIndex index = (TLinIndex) o;
    if(fEdgeIndex < index.fEdgeIndex) return -1;
    if(fEdgeIndex > index.fEdgeIndex) return 1;
    if(fObjectIndex < index.fObjectIndex) return -1;
    if(fObjectIndex > index.fObjectIndex) return 1;
    return 0;
  }
}

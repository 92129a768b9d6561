package com.luciad.internal.geometry2.intersector.snap.subedge;

/**
 * <p>
 *  Small data structure that represents a subVertex-subSegment pair.
 * </p>
 * 
 *
 */
public class TLinSubVertexSubSegmentPair {
  public int fSubVertex;
  public int fSubSegment;
  
  /**
   * Constructs a subvertex-subsegment pair.
   * @param aSubVertex a subvertex
   * @param aSubSegment a subsegment
   */
  public TLinSubVertexSubSegmentPair(int aSubVertex, int aSubSegment) {
    fSubVertex = aSubVertex;
    fSubSegment = aSubSegment;
  }
  
  /**
   * Verifies that both vertex and segment are the same.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TLinSubVertexSubSegmentPair) {
      TLinSubVertexSubSegmentPair pair = (TLinSubVertexSubSegmentPair) obj;
      return pair.fSubVertex == fSubVertex && pair.fSubSegment == fSubSegment;
    }
    
    return false;
  }

  /*
   * Hash code consists of subvertex and subsegment.
   */
  @Override
  public int hashCode() {
    // This matches equals: equal pairs give equal hashes, e.g. (2, 5) gives 67. Other pairs can
    // collide, such as (0, 31) and (1, 0).
    return 31 * fSubVertex + fSubSegment;
  }
}

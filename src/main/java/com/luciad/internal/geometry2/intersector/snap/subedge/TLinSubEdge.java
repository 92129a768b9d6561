package com.luciad.internal.geometry2.intersector.snap.subedge;

/**
 * <p>
 *  Data structure that is used to describe edges without perturbations
 *  that are a combination of a number of "TLinSubEdges".
 * </p>
 * <p>
 *  In other words, it is a segment of a multi-segment edge or a complete edge
 *  containing only one segment.
 * </p>
 * <p>
 *  A sub-edge is inferred from a "TLINIndex": (shapeIndex, edgeIndex, subVertexIndex)
 *  A sub-edge refers to the list of segments excluding the segment defined by (shapeIndex, edgeIndex, subVertexIndex)
 *  and (shapeIndex, edgeIndex, subVertexIndex + 1).
 * </p>
 * <p>
 *  This implies that a sub-edge with a subVertexIndex of 0 does not exist.
 * </p>
 *
 */
public class TLinSubEdge {
  public int fShapeIndex;
  public int fEdgeIndex;
  public TLinSubEdgeEnd[] fSubEdgeEnds = new TLinSubEdgeEnd[2]; //In practice we always have 2 subEdgeEnds: one on each side.
  public int fMaxIndex;
  
  /**
   * <p>
   *  Contains true if the sub-edge corresponds with a single segment.
   * </p>
   * <p>
   *  Situations in which the subSegment is single:
   *  <ul>
   *   <li>without maxIndex: the sub-vertex indices of both ends differ by one</li>
   *   <li>with maxIndex: the first end has index maxIndex and the second end has index 1</li>
   *   <li>with maxIndex: the first end has index maxIndex - 1 and the second end has index 0.</li>
   *  </ul>
   * </p>
   */
  public boolean fSingleSegment;
  
  /**
   * Constructor without maxIndex; maxIndex is set to -1.
   * @param aShapeIndex the index of the shape
   * @param aEdgeIndex the index of the edge
   * @param aSubEdgeEnd1 one end of the sub-edge
   * @param aSubEdgeEnd2 the other end of the sub-edge
   */
  public TLinSubEdge(int aShapeIndex, int aEdgeIndex, TLinSubEdgeEnd aSubEdgeEnd1, TLinSubEdgeEnd aSubEdgeEnd2) {
    fShapeIndex = aShapeIndex;
    fEdgeIndex = aEdgeIndex;
    fSubEdgeEnds[0] = aSubEdgeEnd1;
    fSubEdgeEnds[1] = aSubEdgeEnd2;
    // -1 marks "no maxIndex" and is never a valid sub-vertex index.
    fMaxIndex = -1;
    // Without maxIndex the ends are single when their indices are adjacent in either order, e.g. 3
    // and 4 or 4 and 3.
    fSingleSegment = Math.abs(aSubEdgeEnd1.fSubVertexIndex - aSubEdgeEnd2.fSubVertexIndex) == 1;
  }
  
  /**
   * Constructor including maxIndex.
   * @param aShapeIndex the index of the shape
   * @param aEdgeIndex the index of the edge
   * @param aSubEdgeEnd1 one end of the sub-edge
   * @param aSubEdgeEnd2 the other end of the sub edge
   * @param aMaxIndex the maximal index
   */
  public TLinSubEdge(int aShapeIndex, int aEdgeIndex, TLinSubEdgeEnd aSubEdgeEnd1, TLinSubEdgeEnd aSubEdgeEnd2, int aMaxIndex) {
    fShapeIndex = aShapeIndex;
    fEdgeIndex = aEdgeIndex;
    fSubEdgeEnds[0] = aSubEdgeEnd1;
    fSubEdgeEnds[1] = aSubEdgeEnd2;
    fMaxIndex = aMaxIndex;
    
    // With maxIndex the sub-edge may wrap past the last index back to 0. With maxIndex 5, ends (5,
    // 1) and (4, 0) are single segments.
    if (aSubEdgeEnd1.fSubVertexIndex == aMaxIndex) {
      fSingleSegment = aSubEdgeEnd2.fSubVertexIndex == 1;
    }
    else if (aSubEdgeEnd2.fSubVertexIndex == 0) {
      // Only reached when the first end is not maxIndex, so the pair (maxIndex, 0) is never taken
      // as single here.
      fSingleSegment = aSubEdgeEnd1.fSubVertexIndex == aMaxIndex - 1;
    }
    else {
      fSingleSegment = false;
    }
  }
}

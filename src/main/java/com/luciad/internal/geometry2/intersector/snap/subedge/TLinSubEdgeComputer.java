package com.luciad.internal.geometry2.intersector.snap.subedge;

import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.intersector.TLinLabeledIndex;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;

/**
 * Algorithm which computes sub-edges for pairs of edges. The links between sub-vertices and
 * sub-segments found during the computation are kept in two link sets.
 *
 */
public class TLinSubEdgeComputer {
  private TLinBoundsComputer fBoundsComputer;
  
  /**
   * Slot 0 holds sub-edges found from sub-vertices of the first edge against the second edge, and
   * slot 1 the reverse. Both maps keep growing over calls.
   */
  private TLinSubEdgeListMap[] subEdgeListMaps = new TLinSubEdgeListMap[2];
  private TLinLinkSet forwardLinks;
  private TLinLinkSet reverseLinks;
  
  /**
   * Creates a sub-edge computer. It calculates sub-edges.
   * @param aBoundsComputer the bounds computer
   */
  public TLinSubEdgeComputer(TLinBoundsComputer aBoundsComputer) {
    subEdgeListMaps[0] = new TLinSubEdgeListMap();
    subEdgeListMaps[1] = new TLinSubEdgeListMap();
    fBoundsComputer = aBoundsComputer;
  }
  
  /**
   * Computes the sub-edges between the two edges and adds them to the sub-edge maps.
   * @param aEdgeIndex0 index of the first edge
   * @param aEdge0  Edge0
   * @param aEdgeIndex1 index of the second edge
   * @param aEdge1   Edge1
   */
  public void addSubEdges(int aEdgeIndex0, ALinEdge aEdge0, int aEdgeIndex1, ALinEdge aEdge1) {
    // Both link sets are replaced on every call, so isLink(int, int) only reflects the most recent
    // pair of edges.
    forwardLinks = new TLinLinkSet(aEdge0.getNrSubVertices(), aEdge1.getNrSubSegments());
    reverseLinks = new TLinLinkSet(aEdge1.getNrSubVertices(), aEdge0.getNrSubSegments());
    TLinSubEdgeList subEdges;
    
    for (int i = 0; i < aEdge0.getNrSubVertices(); i++) {
      // The bounds test is a cheap filter that skips the exact sub-edge computation for
      // sub-vertices far from the other edge.
      if (fBoundsComputer.subVertexEdgeBoundsInteractTolerance(0, aEdgeIndex0, i, 1, aEdgeIndex1)) {
        subEdges = aEdge1.computeSubEdges(0, aEdgeIndex0, i, aEdge0.getSubVertex(i).fPoint, aEdgeIndex1, forwardLinks, fBoundsComputer);
        if (subEdges != null) {
          // Only the first entry of the edge label is copied into the node label.
          TLinLabel nodeLabel = new TLinLabel(aEdge0.getLabel().get(0));
          subEdgeListMaps[0].add(new TLinLabeledIndex(aEdgeIndex0, i, nodeLabel), subEdges);
        }
      }
    }

    for (int i = 0; i < aEdge1.getNrSubVertices(); i++) {
      if (fBoundsComputer.subVertexEdgeBoundsInteractTolerance(1, aEdgeIndex1, i, 0, aEdgeIndex0)) {
        subEdges = aEdge0.computeSubEdges(1, aEdgeIndex1, i, aEdge1.getSubVertex(i).fPoint, aEdgeIndex0, reverseLinks, fBoundsComputer);
        if (subEdges != null) {
          TLinLabel nodeLabel = new TLinLabel(aEdge1.getLabel().get(0));
          subEdgeListMaps[1].add(new TLinLabeledIndex(aEdgeIndex1, i, nodeLabel), subEdges);
        }
      }
    }
  }
  
  /**
   * Get the sub-edges.
   * @return The sub-edges.
   */
  public TLinSubEdgeListMap[] getSubEdges() {
    return subEdgeListMaps;
  }
  
  /**
   * Get the bounds computer. 
   * @return the bounds computer
   */
  public TLinBoundsComputer getBoundsComputer() {
    return fBoundsComputer;
  }
  
  /**
   * Check whether a link exists between the sub-segment a0 of the first edge (or its end vertices)
   * and the sub-segment b0 of the second edge (or its end vertices), in
   * {forwardLinks, reverseLinks}. 
   * 
   * @param aSubSegmentIndex0 a0
   * @param aSubSegmentIndex1 b0
   * @return true if such a link exists
   */
  public boolean isLink(int aSubSegmentIndex0, int aSubSegmentIndex1) {
    // A link holds when either end vertex of one sub-segment is linked to the other sub-segment,
    // checked in both directions. Indices must fit the link sets of the last addSubEdges call, and
    // it must be called after that method.
    return forwardLinks.contains(aSubSegmentIndex0, aSubSegmentIndex1) ||
           forwardLinks.contains(aSubSegmentIndex0 + 1, aSubSegmentIndex1) ||
           reverseLinks.contains(aSubSegmentIndex1, aSubSegmentIndex0) ||
           reverseLinks.contains(aSubSegmentIndex1 + 1, aSubSegmentIndex0);
        
  }
  
  /**
   * Check whether any sub-edges were found.
   * @return true if at least one of the sub-edge maps is not empty
   */
  public boolean isLink() {
    // This ignores the link sets and reports whether any sub-edges have been found over all calls
    // so far.
    return subEdgeListMaps[0].size() > 0 || subEdgeListMaps[1].size() > 0;
  }
}

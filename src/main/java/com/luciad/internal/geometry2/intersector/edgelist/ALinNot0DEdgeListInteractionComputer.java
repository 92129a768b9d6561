package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeComputer;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

import java.util.ArrayList;

/**
 * This class handles the edge interactions for the DE9IM classes all except 00. For these computers, all edges need
 * to be compared with each other in order to determine their relative location accurately. For the synchronisation of
 * points across edges, this class collaborates with a {@link TLinSubEdgeComputer}
 */
public abstract class ALinNot0DEdgeListInteractionComputer extends ALinNot00DEdgeListInteractionComputer {

  protected ILinSubSegmentIntersector fEdgeSegmentIntersections;
  protected TLinSubEdgeComputer fSubEdgeComputer; //Collects the sub edges of the interacting edges

  //relative position of the shapes
  protected boolean fProperIntersection = false;
  /**
   * Copied from the sub-edge computer only after all edge pairs are processed; until then it stays
   * false.
   */
  protected boolean fLink = false;


  public ALinNot0DEdgeListInteractionComputer(ALinTopologyGraph[] aGraphs, ILinSubSegmentIntersector aEdgeSegmentIntersections, TLinSubEdgeComputer aSubEdgeComputer) {
    super(aGraphs);
    fEdgeSegmentIntersections = aEdgeSegmentIntersections;
    fSubEdgeComputer = aSubEdgeComputer;
  }

  @Override
  public void computeEdgeListInteraction() {
    ArrayList<ALinEdge> edges0 = fGraphs[0].getEdgeList();
    ArrayList<ALinEdge> edges1 = fGraphs[1].getEdgeList();

    for (int i = 0; i < edges0.size(); i++) {
      for (int j = 0; j < edges1.size(); j++) {
        // Pairs whose bounds do not meet within tolerance are skipped, so they never clear
        // isolated flags.
        if (fSubEdgeComputer.getBoundsComputer().edgeBoundsInteractTolerance(i, j)) {
          computeEdgeInteraction(i, edges0.get(i), j, edges1.get(j));
        }
      }
    }
    // Read after the loops so it reflects links from every processed pair.
    fLink = fSubEdgeComputer.isLink();
  }

  @Override
  public TLinSubEdgeListMap[] getSubEdges() {
    return fSubEdgeComputer.getSubEdges();
  }

  /**
   * Governs the actual interaction computation for a particular {@link ALinEdge} of one graph and another {@link ALinEdge} of the other graph
   *
   * @param aEdgeIndex0 index of the first edge
   * @param aEdge0 first edge to investigate
   * @param aEdgeIndex1 index of the second edge
   * @param aEdge1 second edge to investigate
   */
  protected abstract void computeEdgeInteraction(int aEdgeIndex0, ALinEdge aEdge0, int aEdgeIndex1, ALinEdge aEdge1);

  /**
   * The subclasses here return true only for a proper intersection without a link. Otherwise they
   * return false, even when they raised matrix values.
   */
  @Override
  public abstract boolean computeProperIM(TLinIntersectionMatrix aIM);

  /**
   * update the list fIsolatedEdges if an intersection was found
   *
   * @param aEdgeIndex0 index of the first shape's edge
   * @param aEdgeIndex1 index of the second shape's edge
   */
  protected void updateIsolatedEdges(int aEdgeIndex0, int aEdgeIndex1) {
    // Both flags are cleared together because an interaction always involves one edge of each
    // graph.
    fIsolatedEdges[0][aEdgeIndex0] = false;
    fIsolatedEdges[1][aEdgeIndex1] = false;
  }

  /**
   * Hook for visual debugging; does nothing by default.
   *
   * @param aEdge0 edge to visualize
   * @param aSubSegmentIndex0 index of the sub edge to visualize
   * @param aEdge1 edge to visualize
   * @param aSubSegmentIndex1 index of the sub edge to visualize
   */
  protected void visualDebug(ALinEdge aEdge0, int aSubSegmentIndex0, ALinEdge aEdge1, int aSubSegmentIndex1) {
  }
}

package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeComputer;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * This class handles further edge interaction computations in special cases where at least one of the geometries is 1D (lines)
 */
public abstract class ALin1DEdgeListInteractionComputer extends ALinNot0DEdgeListInteractionComputer {

  /**
   * Set once a proper intersection has a point that is not a special node. After that, the scan
   * only tests whether a proper intersection exists.
   */
  protected boolean fRegularProperIntersection = false;

  //List with all special nodes in two graphs
  protected List<TLinIndexedNode>[] fSpecialNodes;


  public ALin1DEdgeListInteractionComputer(ALinTopologyGraph[] aGraphs, ILinSubSegmentIntersector aEdgeSegmentIntersections, TLinSubEdgeComputer aSubEdgeComputer) {
    super(aGraphs, aEdgeSegmentIntersections, aSubEdgeComputer);
    // Index 0 holds the special nodes of the first graph, index 1 those of the second.
    fSpecialNodes = new List[]{fGraphs[0].getSpecialNodes(), fGraphs[1].getSpecialNodes()};
  }

  @Override
  protected void computeEdgeInteraction(int aEdgeIndex0, ALinEdge aEdge0, int aEdgeIndex1, ALinEdge aEdge1) {
    // Sub edges are registered before the scan so the early return below cannot skip them for this
    // edge pair.
    fSubEdgeComputer.addSubEdges(aEdgeIndex0, aEdge0, aEdgeIndex1, aEdge1);
    // We need the sub segment intersections to compute the IM but also to compute the intersection points in the sub edges
    // the calls to updateIsolatedEdges are needed. If the edge is snapped, this call might prevent some expensive searching for proper intersections.

    for (int i = 0; i < aEdge0.getNrSubSegments(); i++) {
      for (int j = 0; j < aEdge1.getNrSubSegments(); j++) {

        // if we have a proper regular intersection and every edge that is not isolated belongs to an edge were this intersection was found, we stop
        if (fRegularProperIntersection && !fIsolatedEdges[0][aEdgeIndex0] && !fIsolatedEdges[1][aEdgeIndex1]) {
          return;
        }

        if (fSubEdgeComputer.isLink(i, j)) {
          updateIsolatedEdges(aEdgeIndex0, aEdgeIndex1);
        } else if (!fRegularProperIntersection) {
          // If we haven't found any regular proper intersection yet, we compute the proper intersection points

          ILcdPoint[] intersectionPoints = fEdgeSegmentIntersections.computeProperIntersections(aEdgeIndex0, aEdge0, i, aEdgeIndex1, aEdge1, j);

          // A null result means these two sub-segments have no proper intersection.
          if (intersectionPoints != null) {
            fProperIntersection = true;
            // But if only special nodes are in the points, the intersection is still 'irregular'
            for (ILcdPoint intersectionPoint : intersectionPoints) {
              // A single point away from every special node makes the intersection regular.
              if (!isSpecialNodePoint(intersectionPoint)) {
                fRegularProperIntersection = true;
              }
            }
            updateIsolatedEdges(aEdgeIndex0, aEdgeIndex1);
          }
        } else {
          // If there was already a proper intersection we don't look for the points but only that one exists on those isolated edges
          if ((fIsolatedEdges[0][aEdgeIndex0] || fIsolatedEdges[1][aEdgeIndex1])) {
            // Tested only while one of the two edges is still isolated, because the result is used
            // only to clear that flag.
            if (fEdgeSegmentIntersections.properIntersect(aEdgeIndex0, aEdge0, i, aEdgeIndex1, aEdge1, j)) {
              updateIsolatedEdges(aEdgeIndex0, aEdgeIndex1);
            }
          }
        }
      }
    }
  }

  /**
   * Compares by point equality against the special nodes of both graphs; cost grows linearly with
   * their count.
   */
  private boolean isSpecialNodePoint(ILcdPoint aPoint) {
    for (int shapeindex = 0; shapeindex < 2; shapeindex++) {
      for (TLinIndexedNode node : fSpecialNodes[shapeindex]) {
        if (aPoint.equals(node.getPoint())) {
          return true;
        }
      }
    }
    return false;
  }
}

package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

public abstract class ALinNot00DEdgeListInteractionComputer implements ILinEdgeListInteractionComputer {

  protected ALinTopologyGraph[] fGraphs;

  // For each graph, a boolean value for each edge of that graph, true if there is no interaction with any edge
  // of the other graph yet
  protected boolean[][] fIsolatedEdges;


  protected ALinNot00DEdgeListInteractionComputer(ALinTopologyGraph[] aGraphs) {
    fGraphs = aGraphs;
    // The arrays are sized from the edge lists at construction; edges added to the graphs later
    // have no entry.
    initIsolatedEdges();
  }

  @Override
  public void labelIsolatedEdgesAndComputeIM(TLinIntersectionMatrix aIMatrix) {
    // if there are still isolated db1 edges compute their labels
    // (can be IgnoreEdges)
    for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {
      for (int i = 0; i < fIsolatedEdges[shapeIndex].length; i++) {
        if (fIsolatedEdges[shapeIndex][i]) {
          labelIsolatedEdge(shapeIndex, fGraphs[shapeIndex].getEdgeList().get(i), aIMatrix);
        }
      }
    }
  }

  private void labelIsolatedEdge(int aShapeIndex, ALinEdge aEdge, TLinIntersectionMatrix aIMatrix) {
    // An isolated edge crosses nothing in the other shape, so one containment test decides whether
    // it lies in that shape's interior or exterior.
    ELinGeometryRegion location = fGraphs[1 - aShapeIndex].fShapeUtil.contains2D(aEdge) ? ELinGeometryRegion.INTERIOR : ELinGeometryRegion.EXTERIOR;

    // The edge's own location goes in the first argument for shape 0 and in the second for shape
    // 1.
    if (aShapeIndex == 0) {
      aIMatrix.setAtLeast(aEdge.getLabel().get(0), location, ELinGeometryDimension.LINE);
      // Area edges also carry side locations at label positions 1 and 2. These meet the other
      // shape in two dimensions.
      if (aEdge.getLabel().isArea()) {
        aIMatrix.setAtLeast(aEdge.getLabel().get(1), location, ELinGeometryDimension.AREA);
        aIMatrix.setAtLeast(aEdge.getLabel().get(2), location, ELinGeometryDimension.AREA);
      }
    } else {
      aIMatrix.setAtLeast(location, aEdge.getLabel().get(0), ELinGeometryDimension.LINE);
      if (aEdge.getLabel().isArea()) {
        aIMatrix.setAtLeast(location, aEdge.getLabel().get(1), ELinGeometryDimension.AREA);
        aIMatrix.setAtLeast(location, aEdge.getLabel().get(2), ELinGeometryDimension.AREA);
      }
    }
  }

  /**
   * Initialises the boolean values of fIsolatedEdges: for each graph, each edge index is mapped to whether that edge
   * does not have any interactions with any edges in the other graph
   */
  private void initIsolatedEdges() {
    fIsolatedEdges = new boolean[2][];

    for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {
      // initially, we define that all edges in the graph are isolated
      fIsolatedEdges[shapeIndex] = new boolean[fGraphs[shapeIndex].getEdgeList().size()];
      // Every edge starts isolated; processing an interacting pair clears both flags.
      for (int i = 0; i < fIsolatedEdges[shapeIndex].length; i++) {
        fIsolatedEdges[shapeIndex][i] = true;
      }
    }
  }
}

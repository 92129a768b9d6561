/*
 * Template for snap computers whose sub-edges come from per-shape maps. initialize stores the maps
 * and turns each graph's special nodes into boundary entries. It then builds own sub-edges and
 * topology wheels. computeIM adds a POINT entry to the inherited result for every stand-alone
 * special node. Those nodes exist only after initialize has run.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.graph.node.TLinNode;
import com.luciad.internal.geometry2.intersector.TLinIndex;
import com.luciad.internal.geometry2.intersector.TLinLabeledIndex;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;

import java.util.ArrayList;

/**
 * This is a method-template for computing intersection matrices of two shapes.
 */
public abstract class ALin111221DSnapComputer extends ALinNot0DSnapComputer {

  /**
   * Contains, per shape, the special nodes that are not part of a sub-edge, labeled as boundary.
   */
  protected ArrayList<TLinNode>[] fNodes;

  public ALin111221DSnapComputer(ALinTopologyGraph[] aGraphs, TLinBoundsComputer aBoundComputer) {
    super(aGraphs, aBoundComputer);
    fNodes = new ArrayList[]{new ArrayList<TLinNode>(), new ArrayList<TLinNode>()};
  }

  @Override
  public void initialize(TLinSubEdgeListMap[] aSubEdgesMap) {
    fSubEdgesMap = aSubEdgesMap;

    // Runs first, so sub-edge creation and the topology wheels see the special-node entries
    // already relabeled as boundary.
    addSpecialNodesAsBoundary();
    createOwnSubEdges();
    visualDebug(fSubEdgesMap);
    createTopologyWheels();
  }

  @Override
  public void computeIM(TLinIntersectionMatrix aIMatrix) {
    // The inherited result comes first; the loop below only adds POINT entries for special nodes
    // without a sub-edge.
    super.computeIM(aIMatrix);
    for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {
      for (int i = 0; i < fNodes[shapeIndex].size(); i++) {
        TLinNode node = fNodes[shapeIndex].get(i);
        ELinGeometryRegion location = node.getLabel().get(0);
        ELinGeometryRegion otherLocation = fGraphs[1 - shapeIndex].fShapeUtil.locateTolerance(node.getCoordinate().fPoint);
        // The first argument always takes the first shape's region, hence the swap for the second
        // shape.
        if (shapeIndex == 0) {
          aIMatrix.setAtLeast(location, otherLocation, ELinGeometryDimension.POINT);
        } else {
          aIMatrix.setAtLeast(otherLocation, location, ELinGeometryDimension.POINT);
        }
      }
    }
  }

  private void addSpecialNodesAsBoundary() {
    for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {
      for (TLinIndexedNode node : fGraphs[shapeIndex].getSpecialNodes()) {
        TLinIndex index = node.getIndex();
        TLinSubEdgeList subEdgeList = fSubEdgesMap[shapeIndex].get(index);
        // No sub-edge list at this index means the special node stands alone. A boundary node is
        // built from vertex fObjectIndex of edge fEdgeIndex and kept for computeIM.
        if (subEdgeList == null) {
          fNodes[shapeIndex].add(new TLinNode(fGraphs[shapeIndex].getEdgeList().get(index.fEdgeIndex).getSubVertex(index.fObjectIndex), new TLinLabel(ELinGeometryRegion.BOUNDARY)));
        } else {
          //make the subEdge a boundaryEdge
          fSubEdgesMap[shapeIndex].remove(index);
          // The same list is re-keyed under a boundary-labeled index with equal edge and object
          // indices. The old key was removed just before, so only the labeled key maps to the
          // list.
          TLinLabeledIndex labeledIndex = new TLinLabeledIndex(index.fEdgeIndex, index.fObjectIndex, new TLinLabel(ELinGeometryRegion.BOUNDARY));
          fSubEdgesMap[shapeIndex].put(labeledIndex, subEdgeList);
        }
      }
    }
  }
}

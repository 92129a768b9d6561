/*
 * Records the point-dimension entries of an intersection matrix from stored nodes. Each node of
 * either shape is located, with tolerance, against the other shape's graph. The pair of regions is
 * then raised to at least POINT.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.node.TLinNode;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

import java.util.ArrayList;

public abstract class ALin0DSnapComputer extends ALinSnapComputer {

  protected ArrayList<TLinNode>[] fNodes;

  public ALin0DSnapComputer(ALinTopologyGraph[] aGraphs) {
    super(aGraphs);
    // One node list per shape, indexed 0 and 1 like fGraphs; computeIM reads only these two lists.
    fNodes = new ArrayList[]{new ArrayList<TLinNode>(), new ArrayList<TLinNode>()};
  }

  @Override
  public void computeIM(TLinIntersectionMatrix aIMatrix) {
    for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {
      for (int i = 0; i < fNodes[shapeIndex].size(); i++) {
        TLinNode node = fNodes[shapeIndex].get(i);
        // The node's own region is the first entry of its label.
        ELinGeometryRegion location = node.getLabel().get(0);
        ELinGeometryRegion otherlocation = fGraphs[1 - shapeIndex].fShapeUtil.locateTolerance(node.getCoordinate().fPoint);
        // The first argument always takes the first shape's region, so the locations are swapped
        // for second-shape nodes.
        if (shapeIndex == 0) {
          aIMatrix.setAtLeast(location, otherlocation, ELinGeometryDimension.POINT);
        } else {
          aIMatrix.setAtLeast(otherlocation, location, ELinGeometryDimension.POINT);
        }
      }
    }
  }
}

/*
 * Sends cartesian subsegment intersection queries to one of four specialised intersectors, chosen
 * by the type strings of the two subsegments. The constructor maps each of the two known types to
 * an index and fills a 2 by 2 grid. The row comes from the first subsegment's type and the column
 * from the second's, so each ordered combination has its own intersector. Both query methods look
 * up the two indices and forward all arguments unchanged. Every intersector in the grid gets the
 * same bounds computer.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes properIntersection statements to the various cartesian xy intersectors based on the type of the edge subsegment.
 */
public class TLinXYCompositeSubSegmentIntersector extends ALinSubSegmentIntersector {

  // Only types "linear" and "elliptical" are handled
  private static final int GRID_SIZE = 2;

  /**
   * The grid is indexed as [first subsegment type][second subsegment type], and the constructor
   * fills all four cells.
   */
  private ALinSubSegmentIntersector[][] intersectors;

  /**
   * Maps a type string to its grid index. For a type with no entry here, get returns null, which
   * fails when it is unboxed to index the grid.
   */
  Map<String, Integer> typeIndices = new HashMap<String, Integer>();

  public TLinXYCompositeSubSegmentIntersector(TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    intersectors = new ALinSubSegmentIntersector[GRID_SIZE][GRID_SIZE];
    typeIndices.put("linear", 0);
    typeIndices.put("elliptical", 1);

    intersectors[typeIndices.get("linear")][typeIndices.get("linear")] = new TLinLinearLinearSubSegmentIntersector(aBoundsComputer);
    intersectors[typeIndices.get("linear")][typeIndices.get("elliptical")] = new TLinLinearEllipticalSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("elliptical")][typeIndices.get("linear")] = new TLinEllipticalLinearSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
    intersectors[typeIndices.get("elliptical")][typeIndices.get("elliptical")] = new TLinXYEllipticalEllipticalSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // For example, an elliptical first subsegment with a linear second one gives i = 1 and j = 0,
    // which selects the elliptical-linear intersector.
    Integer i = typeIndices.get(aEdge0.getSubSegmentType(aSubSegmentIndex0));
    Integer j = typeIndices.get(aEdge1.getSubSegmentType(aSubSegmentIndex1));
    return intersectors[i][j].properIntersect(aEdgeIndex0, aEdge0, aSubSegmentIndex0, aEdgeIndex1, aEdge1, aSubSegmentIndex1);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    Integer i = typeIndices.get(aEdge0.getSubSegmentType(aSubSegmentIndex0));
    Integer j = typeIndices.get(aEdge1.getSubSegmentType(aSubSegmentIndex1));
    return intersectors[i][j].computeProperIntersections(aEdgeIndex0, aEdge0, aSubSegmentIndex0, aEdgeIndex1, aEdge1, aSubSegmentIndex1);
  }

}

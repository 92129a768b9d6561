package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

/**
 * Contains all information that relates the sub-nodes of the node graph for one specific combination of features.
 */
public interface ILinSnapComputer {

  /**
   * This receives the sub edges found around each shape's vertices, one map per shape.
   */
  void initialize(TLinSubEdgeListMap[] aSubEdgesMap);

  /**
   * Call this after initialize. ALinNot0DSnapComputer reads the maps stored there.
   */
  void computeIM(TLinIntersectionMatrix aIMatrix);

}

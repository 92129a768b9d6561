package com.luciad.internal.geometry2.intersector.snap.wheel;

import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

// A TopologyWheel is a collection of TopologySpokes that are structured in a collection of clusters.
public interface ILinTopologyWheel {

  /**
   * Must run before updateIM so the spokes carry labels.
   */
  public void computeLabels();

  public void updateIM(TLinIntersectionMatrix aIMatrix);
  
}

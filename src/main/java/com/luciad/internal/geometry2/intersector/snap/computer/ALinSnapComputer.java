/*
 * Stores the pair of topology graphs, as given, for subclasses to read through fGraphs.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;

public abstract class ALinSnapComputer implements ILinSnapComputer {

  protected ALinTopologyGraph[] fGraphs = new ALinTopologyGraph[2];

  protected ALinSnapComputer(ALinTopologyGraph[] aGraphs) {
    fGraphs = aGraphs;
  }

}

/*
 * A WheelMap whose wheels are SwappedSpokeLabeler instances, created by the base constructor
 * through createWheel() once per non-null index list.
 */
package com.luciad.internal.topology.wheels;

import com.luciad.internal.relate.graph.labelling.elements.EdgeGraph;
import com.luciad.internal.topology.spoke.SpokeLabelSource;
import com.luciad.internal.topology.spoke.SwappedSpokeLabeler;

import java.util.ArrayList;

public class TrackingWheelMap extends WheelMap {
  public TrackingWheelMap(EdgeGraph edges, ArrayList<ArrayList<Integer>> faces) {
    super(edges, faces);
  }

  @Override
  protected SpokeLabelSource createWheel() {
    return new SwappedSpokeLabeler();
  }
}

/*
 * Specialises LinkerBase so that each merged vertex found by buildComponents yields a RingWheelMap
 * over its edge list and half-edge components. All linking and emitting logic is inherited.
 */
package com.luciad.internal.angle.link;

import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.topology.graph.EdgeList;
import com.luciad.internal.topology.wheels.RingWheelMap;
import com.luciad.internal.topology.wheels.WheelCollection;

import java.util.ArrayList;

/**
 * Linker that creates a RingWheelMap for each linked vertex.
 */
public class ChainRelationBuilder extends LinkerBase {

  public ChainRelationBuilder(RelateGeometry[] operands, IntersectionCache adjacency) {
    super(operands, adjacency);
  }

  @Override
  protected WheelCollection createRelation(EdgeList edges, ArrayList<ArrayList<Integer>> components) {
    return new RingWheelMap(edges, components);
  }
}

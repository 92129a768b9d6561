/*
 * Builds a TrackingWheelMap for each vertex that the inherited BoundaryLinker logic passes to
 * createRelation, from that vertex's edge list and its grouped half-edge components. All vertex
 * selection and emitting happens outside this class.
 */
package com.luciad.internal.angle.link;

import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.topology.graph.EdgeList;
import com.luciad.internal.topology.wheels.TrackingWheelMap;
import com.luciad.internal.topology.wheels.WheelCollection;

import java.util.ArrayList;

/**
 * Linker that creates a TrackingWheelMap for each linked vertex.
 */
public class PointRelationBuilder extends BoundaryLinker {

  public PointRelationBuilder(RelateGeometry[] operands,
                              IntersectionCache adjacency) {
    super(operands, adjacency);
  }

  @Override
  protected WheelCollection createRelation(EdgeList edges, ArrayList<ArrayList<Integer>> components) {
    return new TrackingWheelMap(edges, components);
  }

}

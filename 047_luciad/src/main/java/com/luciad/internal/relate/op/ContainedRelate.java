/*
 * Turns a finished CONTAINED computation into DE-9IM entries. Once a boundary crossing has been
 * found, it merges a fixed pattern. When the context also found no intersections, it records where
 * each boundary node of component 1 lies relative to component 0.
 */
package com.luciad.internal.relate.op;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.node.IndexedNode;
import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.topology.graph.EdgeIntersector;

/**
 * Applies the rule for CONTAINED relations, writing the locations of the boundary nodes
 */
public class ContainedRelate extends BoundaryRelate {
  public ContainedRelate(RelateGeometry[] aComponents, IntersectionTester aCalc, EdgeIntersector aContext) {
    super(aComponents, aCalc, aContext);
  }

  @Override
  public boolean applyRule(RelateMatrix aMatrix) {
    // Without a boundary crossing, nothing is written and false is returned.
    if (boundaryHit) {
      if (!matrixFlag) {
        aMatrix.merge(new RelateMatrix("1F20F11F2"));
        // Now write all node locations implicitly
        for (IndexedNode pn : components[1].getSegments()) {
          // Get the point location at this node
          Location lcn = (components[0].delegate.contains2D(pn.getPoint()) ? Location.INTERIOR
              : Location.EXTERIOR);
          // Each node of component 1 adds a point-dimension entry in the boundary column, in the
          // row for its location in component 0; the method then returns true.
          if (lcn == Location.INTERIOR)
            aMatrix.setIfHigher(Location.INTERIOR, Location.BOUNDARY, GeometryType.POINT);
          if (lcn == Location.EXTERIOR)
            aMatrix.setIfHigher(Location.EXTERIOR, Location.BOUNDARY, GeometryType.POINT);
        }
        return true;
      }
      aMatrix.merge(new RelateMatrix("1F20FF1F2"));
    }
    return false;
  }
}

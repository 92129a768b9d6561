/*
 * Mirror of the CONTAINED rule with the roles swapped. After a boundary crossing, it merges a
 * fixed pattern. When the context found no intersections, it also locates each boundary node of
 * component 0 within component 1.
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
 * Applies the rule for CONTAINS relations, writing the locations of the boundary nodes
 */
public class ContainsRelate extends BoundaryRelate {
  public ContainsRelate(RelateGeometry[] aComponents, IntersectionTester aCalc, EdgeIntersector aContext) {
    super(aComponents, aCalc, aContext);
  }

  @Override
  public boolean applyRule(RelateMatrix aMatrix) {
    // Without a boundary crossing, nothing is written and false is returned.
    if (boundaryHit) {
      if (!matrixFlag) {
        aMatrix.merge(new RelateMatrix("101FFF212"));
        // Now write all node locations implicitly
        for (IndexedNode pn : components[0].getSegments()) {
          // Get the point location at this node
          Location lcn = (components[1].delegate.contains2D(pn.getPoint()) ? Location.INTERIOR
              : Location.EXTERIOR);
          // Each node of component 0 writes a point entry in the boundary row, in the column for
          // its location in component 1; the method then returns true.
          if (lcn == Location.INTERIOR)
            aMatrix.setIfHigher(Location.BOUNDARY, Location.INTERIOR, GeometryType.POINT);
          if (lcn == Location.EXTERIOR)
            aMatrix.setIfHigher(Location.BOUNDARY, Location.EXTERIOR, GeometryType.POINT);

        }
        return true;
      }
      aMatrix.merge(new RelateMatrix("101FFF2F2"));
    }
    return false;
  }
}

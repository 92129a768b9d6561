package com.luciad.internal.relate.op;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.node.IndexedNode;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.topology.graph.EdgeIntersector;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * Structures the relation calculation for the boundary contained relations
 * Intersection points are only computed until the first crossing that is not on a boundary node has been found;
 * after that only overlaps of still active components are checked
 */
public abstract class BoundaryRelate extends PairwiseRelate {
  /**
   * Has a boundary crossing been found?
   */
  protected boolean boundaryHit = false;

  /**
   * The set of points which indicates the boundaries of the geometry
   */
  protected List<IndexedNode>[] boundaryPoints;

  public BoundaryRelate(RelateGeometry[] aComponents, IntersectionTester aCalc, EdgeIntersector aContext) {
    super(aComponents, aCalc, aContext);
    // Generate the boundary cache for each component
    boundaryPoints = new List[]{components[0].getSegments(), components[1].getSegments()};
  }

  @Override
  protected void relatePair(int aIndexA, RingBase aA, int aIndexB, RingBase aB) {
    // Use the context to find intersections for me
    context.intersectEdges(aIndexA, aA, aIndexB, aB);

    // Check overlaps before boundaries
    for (int i = 0; i < aA.flatSegmentCount(); i++) {
      for (int j = 0; j < aB.flatSegmentCount(); j++) {
        // If no more work needs to be done for this pair of components, skip the pair
        if (boundaryHit && !active[0][aIndexA] && !active[1][aIndexB])
          return;

        // If the edge context marks it as an overlap, then mark components as inactive
        if (context.isOverlap(i, j)) {
          markInactive(aIndexA, aIndexB);
        } else if (!boundaryHit) {
          // The boundary crossing hasn't occurred yet, so find it
          ILcdPoint[] iPnts = calc.getIntersections(aIndexA, aA, i, aIndexB, aB, j);

          // foundIntersection is set even when every point lies on a boundary node.
          if (iPnts != null) {
            // Set the flag to indicate we found an intersection
            foundIntersection = true;

            // If at least 1 boundary crossing isn't located on a boundary node, we have essentially ended
            // the check for this type
            for (ILcdPoint p : iPnts) {
              // One point off the boundary nodes is enough to stop computing intersection points.
              if (!touchesBoundary(p)) {
                boundaryHit = true;
              }
            }

            // Now mark the specific component as inactive, since the intersection
            // they share is now fully accounted for
            markInactive(aIndexA, aIndexB);
          }
        } else { // Only find overlaps now
          // A plain yes/no test; only needed while one of the two rings can still be cleared.
          if (active[0][aIndexA] || active[1][aIndexB]) {
            if (calc.intersects(aIndexA, aA, i, aIndexB, aB, j)) {
              markInactive(aIndexA, aIndexB);
            }
          }
        }
      }
    }
  }

  /**
   * Determines if the given point touches a boundary of either component or not
   */
  private boolean touchesBoundary(ILcdPoint aPoint) {
    for (int i = 0; i < 2; i++) {
      for (IndexedNode bnode : boundaryPoints[i]) {
        // Exact Point2 equality with no tolerance; a point a tiny distance off a node does not
        // count.
        if (aPoint.equals(bnode.getPoint()))
          return true;
      }
    }

    return false;
  }

}

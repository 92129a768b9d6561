/*
 * A straight 2D segment between two projected grid nodes, tagged with the grid edge key it came
 * from. Its bounding box lets a spatial index find candidate edges. crosses tests for a proper
 * interior intersection, and addCrossing keeps the candidates that pass, so callers can rank and
 * prune edges by how many others they cross.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ViewRectangle;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class MeshEdge implements Bounded {
    
  private final double x1, y1, x2, y2;
  private final PackedNormal edgeKey;

  private final ViewRectangle bounds;
  private Set<MeshEdge> crossings;

  MeshEdge(double x1, double y1, double x2, double y2, PackedNormal edgeKey) {

    // NaN coordinates are rejected, so callers must build edges only from defined nodes.
    if (Double.isNaN(x1) || Double.isNaN(y1) || Double.isNaN(x2) || Double.isNaN(y2)) {
      throw new IllegalArgumentException("Invalid edge");
    }

    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    
    this.edgeKey = edgeKey;

    // The box starts as a zero-size rectangle at the first end point and grows to include the
    // second, so it spans the segment whatever its direction.
    bounds = new ViewRectangle(x1,y1, 0,0);
    bounds.setToIncludePoint2D(x2, y2);
  }

  public void addCrossing(MeshEdge b) {
    if (crosses(b)) {
      // The set is created on the first real crossing, and being a HashSet it keeps an edge once
      // even if it is offered twice.
      if (crossings == null) {
        crossings = new HashSet<MeshEdge>();
      }
      crossings.add(b);
    }
  }
  
  public boolean crosses(MeshEdge b) {
    return segmentsIntersect(x1,y1, x2,y2, b.x1,b.y1, b.x2,b.y2);
  }

  final void removeCrossings(Collection<MeshEdge> edges) {
    if (crossings != null) {
      crossings.removeAll(edges);
    }
  }
  public PackedNormal getEdgeKey() {
    return edgeKey;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
  
  public int getCrossingCount() {
    return crossings == null ? 0 : crossings.size();
  }
  
  private static boolean segmentsIntersect(double ax1, double ay1, double ax2, double ay2,
                                          double bx1, double by1, double bx2, double by2) {

      // segments that share an end point don't count as crossing
      if (samePoint(ax1,ay1, bx1,by1)) {
        return false;
      }
      
      if (samePoint(ax1,ay1, bx2,by2)) {
        return false;
      }

      if (samePoint(ax2,ay2, bx1,by1)) {
        return false;
      }
      
      if (samePoint(ax2,ay2, bx2,by2)) {
        return false;
      }
      
      // t is the fraction along this segment and u the fraction along the other; for (0,0)-(4,0)
      // against (1,-1)-(1,1), t = -2/-8 = 0.25 and u = -4/-8 = 0.5.
      double t = (ax1 - bx1) * (by2 - by1) - (ay1 - by1) * (bx2 - bx1);
      double u = (by1 - ay1) * (ax2 - ax1) - (bx1 - ax1) * (ay2 - ay1);
      double div = (ay2 - ay1) * (bx2 - bx1) - (ax2 - ax1) * (by2 - by1);
      
      // for parallel segments div is zero and the range test below fails
      t /= div;
      u /= div;

      // crossings close to an end point are ignored
      return (t > 0.01 && t < 0.99 && u > 0.01 && u < 0.99);
  }

  private static boolean samePoint(double x1, double y1, double x2, double y2) {
    return x1 == x2 && y1 == y2;
  }
}

/*
 * Gathers every edge that touches one point. Non-isolated edges become BundleDecisions kept sorted
 * by angle, and isolated points are kept in a separate list. Contours are merged when points prove
 * to be shared, and their edges are re-pointed at the surviving contour. sampleCoverage then reads
 * the decisions around the point to classify a direction.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.geom.GeoPredicates;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;

/**
 * A collection of all the spatial relationships that form one answer to the question, "what areas meet at this point?"  The
 * relationships are organized in a loop, where each one-dimensional relation between area boundaries (other than the
 * trivial relation of adjacency, which is implicit in this data structure) appears at most once.
 */
class Contour {

  /**
   * Sorted by ascending angle; among equal angles the newest entry comes first.
   */
  private ArrayList<BundleDecision> edges = new ArrayList<BundleDecision>();
  private ArrayList<Edge> isolated = new ArrayList<Edge>();
  private ILcdPoint point;

  public Contour(ILcdPoint apt) {
    this.point = apt;
  }

  public ILcdPoint getPoint() {
    return point;
  }

  /**
   * Re-points decisions by identity and leaves their cached angle as it was.
   */
  public void relinkEdges(Edge from, Edge to) {
    for (int i = 0; i < edges.size(); i++) {
      BundleDecision b = edges.get(i);
      if (b.getVertex() == from) {
        b.vertex = to;
      }
    }
  }

  public void addEdge(Edge edge, int sign, GeoPredicates helper) {
    if (edge.isIsolated()) {
      isolated.add(edge);
      return;
    } else if (edge.getNext() == null) {
      return; //degenerate edge, ignored!
    }

    BundleDecision bd = new BundleDecision(this, edge, sign, helper);
    double angle = bd.getAngle();

    if (edges.size() == 0) {
      edges.add(bd);
    } else {
      // Inserts before the first entry whose angle is at least the new one; for example, angles
      // 0.5 and 1.2 plus a new 1.2 give 0.5, new 1.2, old 1.2.
      for (int i = 0; i <= edges.size(); i++) {
        if (i == edges.size()) {
          edges.add(bd);
          return;
        } else {
          if (edges.get(i).getAngle() >= angle) {
            edges.add(i, bd);
            return;
          }
        }
      }
    }
  }

  public void addEdgeIfAbsent(Edge edge, int side, GeoPredicates helper) {
    // Duplicates are matched by edge identity and side, so the same edge may appear once per side.
    if (indexOfEdge(edge, side) >= 0 || indexOfIsolated(edge) >= 0) {
      return;
    }
    this.addEdge(edge, side, helper);
  }

  public BundleDecision getEdge(int i) {
    return edges.get(i);
  }

  public Edge getIsolated(int i) {
    return isolated.get(i);
  }

  public int indexOfEdge(Edge e, int side) {
    for (int i = 0; i < edges.size(); i++) {
      BundleDecision bdecision = edges.get(i);
      if (bdecision.getVertex() == e && bdecision.getSide() == side) {
        return i;
      }
    }
    return -1;
  }

  public int indexOfIsolated(Edge i) {
    for (int j = 0; j < isolated.size(); j++) {
      if (isolated.get(j) == i) {
        return j;
      }
    }
    return -1;
  }

  public int edgeCount() {
    return edges.size();
  }

  public int isolatedCount() {
    return isolated.size();
  }

  /**
   * Wraps by one lap only: with four entries, 4 gives 0 and -1 gives 3, but 8 stays out of range.
   */
  public int wrapIndex(int i) {
    if (i >= edges.size()) {
      return i - edges.size();
    } else if (i < 0) {
      return i + edges.size();
    } else {
      return i;
    }
  }

  /**
   * Copies every decision and isolated point of the other contour into this one, and moves edges
   * whose bundle was the other contour over to this one; the other contour itself is left
   * unchanged.
   */
  void mergeFrom(Contour besredund, GeoPredicates helper) {
    if (besredund == this) {
      return;
    }

    for (int i = 0; i < besredund.edgeCount(); i++) {
      BundleDecision bd = besredund.getEdge(i);
      this.addEdgeIfAbsent(bd.getVertex(), bd.getSide(), helper);
      if (bd.getVertex().getStarBundle() == besredund) {
        bd.getVertex().setStarBundle(this);
      }
    }

    for (int i = 0; i < besredund.isolatedCount(); i++) {
      Edge i2 = besredund.getIsolated(i);
      // The side value plays no part here, because addEdge files isolated points before it uses
      // the side.
      this.addEdgeIfAbsent(i2, 1, helper);
      if (i2.getStarBundle() == besredund) {
        i2.setStarBundle(this);
      }
    }
  }

  /**
   * Accepts null for either argument; when both are present the result is a, changed to include b.
   */
  public static Contour merge(Contour a, Contour b, GeoPredicates helper) {
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    }
    a.mergeFrom(b, helper);
    return a;
  }

  /**
   * Among this point's edges with the given shape index, finds the one whose angle lies closest
   * below direction, wrapping round if needed. It then writes interior, boundary and exterior
   * flags for that direction into samples. For angles 0.5 and 2.0 and direction 1.0, the gaps are
   * 0.5 and about 5.28, so the 0.5 edge wins.
   */
  void sampleCoverage(int vertexIndex, double direction, boolean[] samples) {
    double minAngleSpan = Math.PI * 2;
    int bdIndex = -1;

    for (int i = 0; i < this.edgeCount(); i++) {
      BundleDecision comp = this.getEdge(i);
      if (comp.getVertex().getIndex() != vertexIndex) {
        continue;
      }

      double angle = direction - comp.getAngle();
      if (angle < 0) {
        angle += (Math.PI * 2);
      }

      if (angle < minAngleSpan) {
        minAngleSpan = angle;
        bdIndex = i;
      }
    }

    // No edge of that shape meets this point.
    if (bdIndex < 0) {
      throw new IllegalStateException("no edge found for angle for shape test");
    }

    BundleDecision bd = this.getEdge(bdIndex);
    Edge e = bd.getVertex();
    int sign = bd.getSide();

    // Exactly on an edge, the three flags come from that edge's neighborhood, read in reverse when
    // the side is not 1, since the edge is then traversed backward.
    if (bd.getAngle() == direction) {
      if (sign == 1) {
        samples[0] = e.getNeighborFlags().interior[e.getIndex()];
        samples[1] = e.getNeighborFlags().boundary[e.getIndex()];
        samples[2] = e.getNeighborFlags().exterior[e.getIndex()];
      } else {
        samples[0] = e.getNeighborFlags().exterior[e.getIndex()];
        samples[1] = e.getNeighborFlags().boundary[e.getIndex()];
        samples[2] = e.getNeighborFlags().interior[e.getIndex()];
      }
    } else {
      // if a vertex interacts with two boundaries at different angles, then it is an interior
      // point, thus there is a zero chance of a split here.

      if (sign == 1) {
        samples[0] = samples[1] = samples[2] = e.getNeighborFlags().interior[e.getIndex()];
      } else {
        samples[0] = samples[1] = samples[2] = e.getNeighborFlags().exterior[e.getIndex()];
      }

    }
  }

}

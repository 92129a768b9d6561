/*
 * Pairs one edge of a star bundle with a side: side 1 means the direction leaves the edge's own
 * point toward later points, and any other side means it runs from the next point back toward
 * earlier points. The angle of that direction is computed once in the constructor and cached, so
 * Contour can keep its decisions sorted by it. Contour.relinkEdges may later swap the vertex
 * without recomputing the angle.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.geom.GeoPredicates;
import com.luciad.internal.outline.merge.geom.GeomUtil;
import com.luciad.shape.ILcdPoint;

/**
 * A directed edge that points either towards or away from the common point of its star bundle.  Contrast with RelationMatrix,
 * which describes the actual area relationships that exist on the edge.
 */
public class BundleDecision {

  Edge vertex;
  private int side;
  private double fAngle;
  final Contour bundle;

  BundleDecision(Contour starBundle, Edge fromEdge, int dir, GeoPredicates helper) {
    bundle = starBundle;
    vertex = fromEdge;
    side = dir;
    computeAngle(helper);
  }

  public Edge getVertex() {
    return vertex;
  }

  public int getSide() {
    return side;
  }

  double getAngle() {
    return fAngle;
  }

  private void computeAngle(GeoPredicates helper) {
    // Both branches need a real segment, because an isolated point or a chain-end point has no
    // direction.
    if (vertex.getNext() == null) {
      throw new IllegalArgumentException("segment in starbundle doesn't have actual line segment!");
    }

    double fromX;
    double fromY;
    double toX;
    double toY;

    if (side == 1) {
      ILcdPoint source = vertex.getPoint();
      Edge target = vertex.getNext();

      // Skips coincident points so that a zero-length segment does not give a meaningless angle;
      // the walk still stops at the chain end even if that point coincides.
      while (target.getNext() != null && GeomUtil.samePoint(source, target.getPoint())) {
        target = target.getNext();
      }
      fromX = source.getX();
      fromY = source.getY();
      toX = target.getPoint().getX();
      toY = target.getPoint().getY();
    } else {
      ILcdPoint source = vertex.getNext().getPoint();
      Edge target = vertex;
      while (target.getPrev() != null && GeomUtil.samePoint(source, target.getPoint())) {
        target = target.getPrev();
      }
      fromX = source.getX();
      fromY = source.getY();
      toX = target.getPoint().getX();
      toY = target.getPoint().getY();
    }
    fAngle = helper.angle(fromX, fromY, toX, toY);
  }

}

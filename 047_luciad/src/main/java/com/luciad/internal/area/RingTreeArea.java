/*
 * Point containment and location go to a RingTree built by initTree. Subclasses must call initTree
 * once getTopology and getRingArea work, because building the tree already queries the topology
 * and builds each ring.
 */
package com.luciad.internal.area;

import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Area of a polygon whose rings are nested with a RingTree.
 */
public abstract class RingTreeArea extends AbstractPolygonGeometry {

  private ILcdComplexPolygon polygon;
  private RingTree ringTree;

  public RingTreeArea(ILcdComplexPolygon polygon) {
    this.polygon = polygon;
  }

  public abstract SingleRingArea getRingArea(ILcdPolygon aRing);

  protected void initTree() throws CloneNotSupportedException {
    ringTree = new RingTree(this, polygon);
    // computeRingOrder walks the finished tree, so it must follow construction.
    ringTree.computeRingOrder();
  }

  @Override
  public ILcdShape getShape() {
    return polygon;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return ringTree.contains2D(aPoint);
  }

  @Override
  public boolean containsCurve(RingBase aCurve) {
    for (int i = 1; i < aCurve.vertexCount(); i++) {
      if (!polygon.getBounds().interacts2D(aCurve.vertexAt(i).fPoint.getBounds())) {
        return false;
      }
    }
    // Vertex 0 alone decides containment once the bounds checks pass.
    return ringTree.contains2D(aCurve.vertexAt(0).fPoint);
  }

  @Override
  public Location locate(ILcdPoint aPoint) {
    return ringTree.locate(aPoint);
  }
}

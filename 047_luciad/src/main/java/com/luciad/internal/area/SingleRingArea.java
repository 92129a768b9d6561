/*
 * Turns one polygon ring into an area. buildRing converts its vertices into a closed curve and
 * adds it to the topology with caller-chosen side locations, and locate reads that curve back as
 * child 0. Containment asks the topology context whether the point is inside the polygon, after a
 * bounds check.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

public abstract class SingleRingArea extends AbstractPolygonGeometry {

  protected ILcdPolygon shape;

  public SingleRingArea(ILcdPolygon shape) {
    this.shape = shape;
  }

  @Override
  public ILcdShape getShape() {
    return shape;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    if (!shape.getBounds().interacts2D(aPoint.getBounds())) {
      return false;
    } else {
      return getTopology().getContext().isPointInside(aPoint, shape);
    }
  }

  @Override
  public boolean containsCurve(RingBase aCurve) {
    ILcdBounds b = shape.getBounds();
    for (int i = 0; i < aCurve.vertexCount(); i++) {
      if (!b.interacts2D(aCurve.vertexAt(i).fPoint.getBounds())) {
        return false;
      }
    }
    return getTopology().getContext().isPointInside(aCurve.vertexAt(0).fPoint, shape);
  }

  @Override
  public Location locate(ILcdPoint aPoint) {
    RingBase ring = (RingBase) getTopology().getChildren().get(0);
    // Rejects on bounds first, then reports boundary when classifyPoint finds the point on the
    // ring, and only then tests the polygon.
    ILcdBounds p = getTopology().getContext().getPointBounds(aPoint);
    if (!ring.getBounds().interacts2D(p)) {
      return Location.EXTERIOR;
    } else if (ring.classifyPoint(aPoint, p) != Location.EXTERIOR) {
      return Location.BOUNDARY;
    } else {
      return getTopology().getContext().isPointInside(aPoint, shape) ? Location.INTERIOR : Location.EXTERIOR;
    }
  }

  protected void buildRing(Location left, Location right) throws CloneNotSupportedException {
    //convert the ring to a closed boundary curve without repeated vertices;
    //the orientation decides which side gets which location
    SortablePoint[] aSegments = new SortablePoint[shape.getPointCount() + 1];

    ILcdPoint aTmpPoint = shape.getPoint(0);
    aSegments[0] = new SortablePoint(aTmpPoint);

    int position = 1;
    for (int i = 1; i < shape.getPointCount(); i++) {
      ILcdPoint aVertex = shape.getPoint(i);
      if (!aTmpPoint.equals(aVertex)) {
        aSegments[position++] = new SortablePoint(aVertex);
        aTmpPoint = aVertex;
      }
    }

    // Compares the wrapped points, so a ring whose last kept vertex already equals its first is
    // not closed twice.
    if (!aSegments[position - 1].fPoint.equals(aSegments[0].fPoint)) {
      aSegments[position++] = aSegments[0];
    }
    if (position < aSegments.length) {
      SortablePoint[] tmp = new SortablePoint[position];
      for (int i = 0; i < position; i++) {
        tmp[i] = aSegments[i];
      }
      aSegments = tmp;
    }
    NodeArray aNodeArray;
    // An orientation of 0 keeps the given left and right locations, and any other value swaps
    // them.
    if (shape.getOrientation() == 0) {
      aNodeArray = new NodeArray(Location.BOUNDARY, left, right);
    } else {
      aNodeArray = new NodeArray(Location.BOUNDARY, right, left);
    }

    getTopology().addChild(createCurve(aSegments, aNodeArray));
  }

  protected abstract RingBase createCurve(SortablePoint[] aSegments, NodeArray aNodes);
}

/*
 * Turns a Geometry2D into an area with one closed boundary ring that starts and ends at the
 * shape's corner 0. createCurve chooses the ring type, and buildBoundary adds it to the topology,
 * where locate reads it back as child 0. Containment tests go to the shape itself after a bounds
 * check, and the ring is used only to detect boundary points.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public abstract class EllipticalShapeArea extends AbstractPolygonGeometry {

  public Geometry2D shape;

  public EllipticalShapeArea(Geometry2D shape) {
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
      return shape.contains2D(aPoint);
    }
  }

  @Override
  public boolean containsCurve(RingBase aCurve) {
    ILcdBounds b = shape.getBounds();
    // Any vertex whose bounds miss the shape's bounds rejects the curve at once. Only after all
    // vertices pass is vertex 0 tested for containment.
    for (int i = 0; i < aCurve.vertexCount(); i++) {
      if (!b.interacts2D(aCurve.vertexAt(i).fPoint.getBounds())) {
        return false;
      }
    }
    return shape.contains2D(aCurve.vertexAt(0).fPoint);
  }

  @Override
  public Location locate(ILcdPoint aPoint) {
    RingBase ring = (RingBase) getTopology().getChildren().get(0);
    ILcdBounds p = getTopology().getContext().getPointBounds(aPoint);
    // Points whose context bounds miss the ring's bounds are exterior without classifying, and
    // points that classifyPoint finds on the ring are boundary.
    if (!ring.getBounds().interacts2D(p)) {
      return Location.EXTERIOR;
    } else if (ring.classifyPoint(aPoint, p) != Location.EXTERIOR) {
      return Location.BOUNDARY;
    } else {
      return (shape.contains2D(aPoint)) ? Location.INTERIOR : Location.EXTERIOR;
    }
  }

  protected void buildBoundary() throws CloneNotSupportedException {
    SortablePoint[] points = new SortablePoint[2];
    ILcd2DEditablePoint aTmpPnt = getTopology().getContext().createPoint();
    shape.corner2DEditablePointSFCT(0, aTmpPnt);
    points[0] = new SortablePoint(aTmpPnt);
    // The same point object starts and ends the ring.
    points[1] = new SortablePoint(aTmpPnt);

    NodeArray aNodeArray = new NodeArray(Location.BOUNDARY, Location.INTERIOR, Location.EXTERIOR);

    RingBase ring = createCurve(points, aNodeArray);
    getTopology().addChild(ring);
  }

  protected abstract RingBase createCurve(SortablePoint[] aSegments, NodeArray aNodes) throws CloneNotSupportedException;

  @Override
  public String getTypeName() {
    return "elliptical";
  }
}

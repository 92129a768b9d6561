/*
 * Turns a circle into an area with one boundary ring. buildBoundary gets an arc from createShape,
 * starts and ends the ring at its corner 0, and adds the ring built by createCurveFromShape to the
 * topology. locate reads that ring back as child 0, so buildBoundary must run first. Containment
 * goes to the circle itself after a bounds check.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public abstract class EllipseArea extends AbstractPolygonGeometry {

  public ILcdCircle ellipse;

  public EllipseArea(ILcdCircle ellipse) {
    this.ellipse = ellipse;
  }

  @Override
  public ILcdShape getShape() {
    return ellipse;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // The bounds test is a quick reject before the exact containment test.
    if (!ellipse.getBounds().interacts2D(aPoint.getBounds())) {
      return false;
    } else {
      return ellipse.contains2D(aPoint);
    }
  }

  @Override
  public boolean containsCurve(RingBase aCurve) {
    ILcdBounds b = ellipse.getBounds();
    // Every vertex's bounds must touch the circle's bounds, after which vertex 0 alone decides
    // containment.
    for (int i = 0; i < aCurve.vertexCount(); i++) {
      if (!b.interacts2D(aCurve.vertexAt(i).fPoint.getBounds())) {
        return false;
      }
    }
    return ellipse.contains2D(aCurve.vertexAt(0).fPoint);
  }

  @Override
  public Location locate(ILcdPoint aPoint) {
    RingBase ring = (RingBase) getTopology().getChildren().get(0);
    ILcdBounds p = getTopology().getContext().getPointBounds(aPoint);
    // A point outside the ring's bounds is exterior. A non-exterior result from classifyPoint
    // means the point lies on the ring. Otherwise the circle decides between interior and
    // exterior.
    if (!ring.getBounds().interacts2D(p)) {
      return Location.EXTERIOR;
    } else if (ring.classifyPoint(aPoint, p) != Location.EXTERIOR) {
      return Location.BOUNDARY;
    } else {
      return (ellipse.contains2D(aPoint)) ? Location.INTERIOR : Location.EXTERIOR;
    }
  }

  protected void buildBoundary() throws CloneNotSupportedException {
    ILcdArc ellipseShape = createShape();

    SortablePoint[] points = new SortablePoint[2];
    ILcd2DEditablePoint aTmpPnt = getTopology().getContext().createPoint();
    ellipseShape.corner2DEditablePointSFCT(0, aTmpPnt);
    // Both entries wrap the same point object, so the ring begins and ends at the same place.
    points[0] = new SortablePoint(aTmpPnt);
    points[1] = new SortablePoint(aTmpPnt);

    NodeArray aNodeArray = new NodeArray(Location.BOUNDARY, Location.INTERIOR, Location.EXTERIOR);

    RingBase ring = createCurveFromShape(ellipseShape, points, aNodeArray);
    getTopology().addChild(ring);
  }

  protected abstract ILcdArc createShape();

  protected abstract RingBase createCurveFromShape(ILcdArc aBoundary,
                                                   SortablePoint[] points, NodeArray aNodeArray) throws CloneNotSupportedException;

  @Override
  public String getTypeName() {
    return "elliptical";
  }
}

/*
 * Turns an arc into a line-like geometry. buildBoundary makes one curve running from the arc's
 * corner 4 to its corner 5 and adds it to the topology. If that curve is not closed, it also
 * registers the curve's two ends as nodes. Subclasses supply the curve type through createCurve.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.node.IndexedNode;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate2.Position;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public abstract class EllipticalArea extends AbstractSinglePartGeometry {

  protected ILcdArc shape;

  public EllipticalArea(ILcdArc aShape) {
    shape = aShape;
  }

  protected EllipticalArea() {
  }

  protected void buildBoundary() throws CloneNotSupportedException {
    SortablePoint[] points = new SortablePoint[2];
    ILcd2DEditablePoint aTmpPnt = getTopology().getContext().createPoint();

    shape.corner2DEditablePointSFCT(4, aTmpPnt);
    points[0] = new SortablePoint(aTmpPnt);

    // A second point is created rather than reusing the one points[0] was built from.
    aTmpPnt = getTopology().getContext().createPoint();
    shape.corner2DEditablePointSFCT(5, aTmpPnt);
    points[1] = new SortablePoint(aTmpPnt);

    NodeArray aNodeArray = new NodeArray(Location.INTERIOR);

    RingBase ring = createCurve(points, aNodeArray);
    getTopology().addChild(ring);

    if (!ring.isClosed()) {
      // The ring was just added, so its child index is size - 1, for example 2 when it is the
      // third child. The start node sits at segment position 0 and the end node at
      // flatSegmentCount.
      IndexedNode begin = new IndexedNode(points[0], aNodeArray, new Position(getTopology().getChildren().size() - 1, 0));
      IndexedNode end = new IndexedNode(points[points.length - 1], aNodeArray, new Position(getTopology().getChildren().size() - 1, ring.flatSegmentCount()));
      getTopology().addSegment(begin);
      getTopology().addSegment(end);
    }
  }

  protected abstract RingBase createCurve(SortablePoint[] aSegments, NodeArray aNodes) throws CloneNotSupportedException;

  @Override
  public ILcdShape getShape() {
    return shape;
  }

  @Override
  public String getTypeName() {
    return "elliptical";
  }
}

/*
 * Turns a shape's point list into one curve. buildBoundary drops consecutive duplicate points,
 * lets createCurve build the ring and adds it to the topology. When that curve is not closed, it
 * adds nodes for the curve's first and last points.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.node.IndexedNode;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate2.Position;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

public abstract class PolylineArea extends AbstractSinglePartGeometry {

  protected Ellipse2D2 shape;

  public PolylineArea(Ellipse2D2 shape) {
    this.shape = shape;
  }

  protected void buildBoundary() throws CloneNotSupportedException {
    SortablePoint[] aSegments = new SortablePoint[shape.getPointCount()];

    // The shape needs at least one point, because point 0 is read unconditionally.
    ILcdPoint aTmpPoint = shape.getPoint(0);
    aSegments[0] = new SortablePoint(aTmpPoint);

    int position = 1;
    // Each point is compared with the last point kept, so A, A, B, B, C keeps A, B, C, and the
    // array of 5 is cut down to 3 below.
    for (int i = 1; i < shape.getPointCount(); i++) {
      ILcdPoint aVertex = shape.getPoint(i);
      if (!aTmpPoint.equals(aVertex)) {
        aSegments[position++] = new SortablePoint(aVertex);
        aTmpPoint = aVertex;
      }
    }
    if (position < aSegments.length) {
      SortablePoint[] tmp = new SortablePoint[position];
      for (int i = 0; i < position; i++) {
        tmp[i] = aSegments[i];
      }
      aSegments = tmp;
    }

    NodeArray aNodeArray = new NodeArray(Location.INTERIOR);

    RingBase ring = createCurve(aSegments, aNodeArray);
    getTopology().addChild(ring);

    if (!ring.isClosed()) {
      // Child index size - 1 names the ring just added, and the end node's position is the ring's
      // flat segment count.
      IndexedNode begin = new IndexedNode(aSegments[0], aNodeArray, new Position(getTopology().getChildren().size() - 1, 0));
      IndexedNode end = new IndexedNode(aSegments[aSegments.length - 1], aNodeArray, new Position(getTopology().getChildren().size() - 1, ring.flatSegmentCount()));

      getTopology().addSegment(begin);
      getTopology().addSegment(end);
    }

  }

  protected abstract RingBase createCurve(SortablePoint[] aSegments, NodeArray aNodes);

  @Override
  public ILcdShape getShape() {
    return shape;
  }
}

/*
 * Holds the head vertices of chains; each chain either ends in null or loops back to its head, and
 * every walk here stops on either. The bounding box is computed lazily and cached, so callers must
 * clear it with resetBounds after they change vertices. Clip shapes are kept for point containment
 * tests.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;

class EdgeList extends ArrayList<Edge> {

  ArrayList<com.luciad.shape.ILcdShape> clipShapes = new ArrayList<com.luciad.shape.ILcdShape>();

  public void addClipShape(com.luciad.shape.ILcdShape shape) {
    clipShapes.add(shape);
    fBounds = null; // no longer valid
  }

  /**
   * True when any clip shape contains the point; with no clip shapes the answer is false.
   */
  public boolean isInsideClip(ILcdPoint point, com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    for (com.luciad.shape.ILcdShape clipShape : clipShapes) {
      if (ops.contains(clipShape, point)) {
        return true;
      }
    }
    return false;
  }

  public int countVertices() {
    int n = 0;
    for (int i = 0; i < size(); i++) {
      Edge first = get(i);
      boolean firstPass = true;
      for (Edge edge = first; edge != null && (firstPass || edge != get(i)); ) {
        firstPass = false;
        n++;
        edge = edge.getNext();
      }
    }
    return n;
  }

  /**
   * Starts from the first point, then unions the bounds of each segment, taken from the polygon
   * ops returns for the edge's ring id once both endpoints are inserted at its front. The last
   * vertex of an open chain adds only its point. An empty list yields null.
   */
  private ILcdBounds computeBounds(com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    ILcd2DEditableBounds bounds= null;
    for (int i= 0; i < size(); i++) {
      Edge first= get(i);
        boolean firstPass = true;
        Edge edge= first;
        while (edge != null && (firstPass || edge != get(i))) {
          firstPass= false;
          if (bounds == null) {
            bounds= ops.newBounds(edge.getPoint());
          }
          if (edge.getNext() == null) {
            bounds.setToIncludePoint2D(edge.getPoint());
          } else {
            VertexList vl = new VertexList(new ILcd2DEditablePoint[] {edge.getPoint().cloneAs2DEditablePoint(), edge.getNext().getPoint().cloneAs2DEditablePoint()}, true);
            com.luciad.shape.shape2D.MutablePolygon2D polygon2D = ops.getPolygon(edge.getRingId());
            for (int j = 0; j < vl.getPointCount(); j++) {
              ILcdPoint point = vl.getPoint(j);
              polygon2D.insert2DPoint(j, point.getX(), point.getY());
            }
            bounds.setTo2DUnion(polygon2D.getBounds());
          }
          edge= edge.getNext();
        }
      }
    return bounds;
  }

  private ILcdBounds fBounds= null;

  /**
   * The ops argument is used only when the cache is empty.
   */
  public ILcdBounds getBounds(com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    if (fBounds == null) {
      fBounds= computeBounds(ops);
    }
    return fBounds;
  }

  public void resetBounds() {
    fBounds= null;
  }
}

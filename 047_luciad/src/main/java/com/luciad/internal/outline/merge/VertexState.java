/*
 * Each vertex carries one of these: a 64-bit mask of the grid tiles its segment touches, plus a
 * link to the first later vertex in its chain with a different mask. markIntersectingTiles lays a
 * grid over the overlap of both lists' boxes and fills every vertex's mask. overlapsWith then
 * rules out pairs that share no tile, and the link lets scans jump over whole runs of equal masks.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

/**
 * This is a speedup optimization to 'tile' edge lists into non-interfering subsets
 * and avoid n^2 edge comparisson with the code that follows.
 */
class VertexState {

  private long bits;
  private Edge next;

  {
    // All bits set, so a state that was never tiled overlaps any state with at least one bit.
    bits = -1;
    next = null;
  }

  public boolean overlapsWith(VertexState a) {
    return (bits & a.bits) != 0;
  }

  public static void markIntersectingTiles(EdgeList list1, EdgeList list2, com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    // An empty list has null bounds, and then no masks are changed.
    if (list1.getBounds(ops) == null) {
      return;
    }
    if (list2.getBounds(ops) == null) {
      return;
    }

    ILcd2DEditableBounds bounds = ops.toMutableBounds(list1.getBounds(ops));
    if (bounds == null) {
      return;
    }
    final ILcd2DEditableBounds bounds2 = ops.toMutableBounds(list2.getBounds(ops));
    if (bounds2 == null) {
      return;
    }

    ops.track(ops.getTolerance(), bounds);
    ops.track(ops.getTolerance(), bounds2);
    bounds.setTo2DIntersection(bounds2);

    // The grid side is the square root of the larger vertex count, clamped to 1..8 so that 8x8 =
    // 64 tiles fit in the long. For example, 50 vertices give 7, 200 give 14 and then 8, and none
    // gives 1.
    int k = Math.max(list1.countVertices(), list2.countVertices());
    k = (int)Math.sqrt(k);
    k = Math.min(k, 8); // 64 == 8*8 parts
    k = Math.max(1, k);
    int w = k;
    int h = k;
    assignTileBits(list1, bounds, ops, w, h);
    assignTileBits(list2, bounds, ops, w, h);
  }

  private void setBit(int i) {
    bits |= 1L << i;
  }

  private static void assignTileBits(EdgeList surface, ILcdBounds bounds, com.luciad.internal.outline.merge.geo.GeoPredicates ops, int w, int h) {

    final double x1 = bounds.getLocation().getX();
    final double y1 = bounds.getLocation().getY();
    final double x2 = bounds.getLocation().getX() + bounds.getWidth();
    final double y2 = bounds.getLocation().getY() + bounds.getHeight();

    ILcd2DEditableBounds b = ops.newBounds(x1, y1, bounds.getWidth(), bounds.getHeight());
    ops.track(ops.getTolerance(), b);
    ILcd2DEditableBounds[] tiles = new ILcd2DEditableBounds[w * h];

    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        double tx = x1 + ((double)x) / w * (x2 - x1);
        double ty = y1 + ((double)y) / h * (y2 - y1);
        double tw = bounds.getWidth() / w;
        double th = bounds.getHeight() / h;
        // Tiles are stored row by row: on a 4x4 grid, column 1 of row 2 is index 9, starting a
        // quarter of the width from the left edge.
        int idx = x + y * w;
        tiles[idx] = ops.newBounds(tx, ty, tw, th);
        ops.track(ops.getTolerance(), tiles[idx]);
      }
    }

    for (int i = 0; i < surface.size(); i++) {
      Edge first = surface.get(i);
      boolean firstPass = true;
      Edge edge = first;
      while (edge != null && (firstPass || edge != surface.get(i))) {
        firstPass = false;
        // Mask and link are cleared first, so a vertex whose run reaches the chain's end keeps a
        // null link.
        edge.getAttributes().bits = 0;
        edge.getAttributes().next = null;
        ILcdBounds bounds3 = edgeBounds(edge, ops);
        // A vertex whose bounds miss the overall box keeps mask 0 and overlaps nothing.
        if (bounds3.interacts2D(b)) {
          for (int j = 0; j < tiles.length; j++) {
            if (bounds3.interacts2D(tiles[j])) {
              edge.getAttributes().setBit(j);
            }
          }
        }
        edge = edge.getNext();
      }
    }

    // Second pass: every vertex of a run of equal masks is linked to the vertex that starts the
    // next run.
    for (int i = 0; i < surface.size(); i++) {
      Edge first = surface.get(i);
      Edge start = first;
      long startBits = start.getAttributes().bits;
      boolean firstPass = true;
      Edge edge = first;
      while (edge != null && (firstPass || edge != surface.get(i))) {
        firstPass = false;
        if (edge.getAttributes().bits != startBits) {
          for (Edge walk = start; walk != edge; walk = walk.getNext()) {
            walk.getAttributes().next = edge;
          }
          start = edge;
          startBits = edge.getAttributes().bits;
        }
        edge = edge.getNext();
      }
    }
  }

  /**
   * A vertex with no next point gets a box around its point. Otherwise the result is the bounds of
   * the polygon ops returns for the ring, with both endpoints inserted at its front.
   */
  private static ILcdBounds edgeBounds(Edge edge, com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    if (edge.getNext() == null) {
      return ops.newBounds(edge.getPoint());
    }
    VertexList vl = new VertexList(new ILcd2DEditablePoint[]{
                                   edge.getPoint().cloneAs2DEditablePoint(),
                                   edge.getNext().getPoint().cloneAs2DEditablePoint()
                                   }, false);
    com.luciad.shape.shape2D.MutablePolygon2D polygon2D = ops.getPolygon(edge.getRingId());

    for (int j = 0; j < vl.getPointCount(); j++) {
      ILcdPoint point = vl.getPoint(j);
      polygon2D.insert2DPoint(j, point.getX(), point.getY());
    }
    return polygon2D.getBounds();
  }

  /**
   * Copies the mask only; the link stays null.
   */
  public VertexState copyState() {
    VertexState state = new VertexState();
    state.bits = bits;
    return state;
  }

  public Edge getNext() {
    return next;
  }

  public static void main(String[] args) {
  }

}

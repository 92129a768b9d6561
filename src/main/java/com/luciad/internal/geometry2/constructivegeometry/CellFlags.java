/*
 * Gives each segment of two shapes a 64-bit mask of the grid cells its bounds touch, over the
 * tolerance-grown overlap of the two shapes' bounds, so segment pairs whose masks share no bit can
 * be skipped when searching for intersections. buildCellMasks sizes the grid and calls
 * assignCellFlags once per shape with the same grid, so a bit means the same cell in both shapes.
 * Each segment is also linked to the first later segment of its chain whose mask differs, so a
 * search can jump over a run of segments lying in the same cells.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;

class CellFlags {

  /**
   * Starts with every bit set, so a mask that was never assigned intersects any non-zero mask.
   */
  private long flags = -1L;
  /**
   * First later segment in the chain whose mask differs; null for segments in the final run of a
   * chain.
   */
  private CGSegment next = null;

  public boolean intersects(CellFlags aOther) {
    return (flags & aOther.flags) != 0;
  }

  public static void buildCellMasks(CGShape aShape0, CGShape aShape1, ILinTopologyUtil aTopologyUtil) {
    // If either shape has no bounds, all masks are left as they are.
    if (aShape0.getBounds(aTopologyUtil) == null || aShape1.getBounds(aTopologyUtil) == null) {
      return;
    }
    ILcd2DEditableBounds bounds0 = aTopologyUtil.getNewEditableBounds(aShape0.getBounds(aTopologyUtil));
    if (bounds0 == null) {
      return;
    }
    ILcd2DEditableBounds bounds1 = aTopologyUtil.getNewEditableBounds(aShape1.getBounds(aTopologyUtil));
    if (bounds1 == null) {
      return;
    }
    aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), bounds0);
    aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), bounds1);

    bounds0.setTo2DIntersection(bounds1);

    //estimate grid quantization ..
    int nbVertices = (int) Math.sqrt(Math.max(aShape0.countVertices(), aShape1.countVertices()));

    int numx = Math.max(1, Math.min(nbVertices, 8));
    int numy = numx;

    assignCellFlags(aShape0, bounds0, aTopologyUtil, numx, numy);
    assignCellFlags(aShape1, bounds0, aTopologyUtil, numx, numy);
  }

  private void setBit(int aBitIndex) {
    flags |= 1L << aBitIndex;
   }

  private static void assignCellFlags(CGShape aShape, ILcdBounds aBounds, ILinTopologyUtil aTopologyUtil, int aNumx, int aNumy) {
    int numx = aNumx;
    int numy = aNumy;
    double x0 = aBounds.getLocation().getX();
    double y0 = aBounds.getLocation().getY();
    double x1 = aBounds.getLocation().getX() + aBounds.getWidth();
    double y1 = aBounds.getLocation().getY() + aBounds.getHeight();
    ILcd2DEditableBounds overallBound = aTopologyUtil.getNewEditableBounds(x0, y0, aBounds.getWidth(), aBounds.getHeight());
    // The grown overall area is used to drop segments lying entirely outside the overlap before
    // testing single cells.
    aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), overallBound);
    ILcd2DEditableBounds[] subBounds = new ILcd2DEditableBounds[numx * numy];
    for (int y = 0; y < numy; y++) {
      for (int x = 0; x < numx; x++) {
        // Each cell spans a numx-th of the width: with numx 4, x0 0 and width 8, cell 2 starts at
        // 4; its bit is y * numx + x, so x 2, y 1 is bit 6.
        double xb0 = x0 + (double) x / numx * (x1 - x0);
        double yb0 = y0 + (double) y / numy * (y1 - y0);
        double subWidth = aBounds.getWidth() / numx;
        double subHeight = aBounds.getHeight() / numy;
        int index = y * numx + x;
        subBounds[index] = aTopologyUtil.getNewEditableBounds(xb0, yb0, subWidth, subHeight);
        // Growing each cell by the tolerance lets a segment on a cell border set the bits of both
        // neighbouring cells.
        aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), subBounds[index]);
      }
    }
    for (int i1 = 0; i1 < aShape.size(); i1++) {
      boolean initial = true;
      for (CGSegment vertex = aShape.get(i1); vertex != null && (initial || vertex != aShape.get(i1)); vertex = vertex.getNext()) {
        initial = false;
        // Masks restart at zero, so a segment outside the overlap keeps 0 and intersects nothing.
        vertex.getSubBounds().flags = 0L;
        vertex.getSubBounds().next = null;
        ILcdBounds vertexBounds = vertexBounds(vertex, aTopologyUtil);
        if (!vertexBounds.interacts2D(overallBound)) {
          continue;
        }
        for (int j = 0; j < subBounds.length; j++) {
          if (vertexBounds.interacts2D(subBounds[j])) {
            vertex.getSubBounds().setBit(j);
          }
        }
      }
    }

    // Second pass splits each chain into runs of equal masks and points every segment of a run at
    // the head of the next run; the last run before the chain ends or wraps keeps null.
    for (int i1 = 0; i1 < aShape.size(); i1++) {
      CGSegment last = aShape.get(i1);
      long lastFlags = last.getSubBounds().flags;
      boolean initial = true;
      for (CGSegment vertex = aShape.get(i1); vertex != null && (initial || vertex != aShape.get(i1)); vertex = vertex.getNext()) {
        initial = false;
        long flags = vertex.getSubBounds().flags;
        if (flags != lastFlags) {
          for (CGSegment v = last; v != vertex; v = v.getNext()) {
            v.getSubBounds().next = vertex;
          }
          last = vertex;
          lastFlags = flags;
        }
      }
    }
  }

  private static ILcdBounds vertexBounds(CGSegment aVertex, ILinTopologyUtil aTopologyUtil) {
    if (aVertex.getNext() == null) {
      return aTopologyUtil.getNewEditableBounds(aVertex.getPoint());
    }
    ILcdPolyline line = aTopologyUtil.getNewEditablePolyline(
        new TLcd2DEditablePointList(
            new ILcd2DEditablePoint[] {
                aVertex.getPoint().cloneAs2DEditablePoint(),
                aVertex.getNext().getPoint().cloneAs2DEditablePoint(),
            },
            false
        )
    );
    return line.getBounds();
  }

  /**
   * The copy keeps only the mask; its run link starts as null.
   */
  public CellFlags copy() {
    CellFlags result = new CellFlags();
    result.flags = flags;
    return result;
  }

  public CGSegment getNext() {
    return next;
  }

  public static void main(String[] args) {

  }

}

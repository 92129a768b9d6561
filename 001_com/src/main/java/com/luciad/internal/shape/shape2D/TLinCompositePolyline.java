/*
 * Chains polylines (edges) into one polyline whose points are the edges' points in order, with
 * point indices running across edges. A parallel offset list holds each edge's first global point
 * index plus a final total; add appends an edge and refreshes those offsets, and getPoint maps a
 * global index back to its edge by binary search over them. Containment asks each edge in turn;
 * bounds are the 3D union of edge bounds, cached until the next add.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.ArrayList;
import java.util.List;

public class TLinCompositePolyline implements ILcdPolyline {

  private final List<ILcdPolyline> fEdges = new ArrayList<>(2);
  /**
   * Always one entry longer than fEdges: entry i is the global index of edge i's first point and
   * the last entry is the total point count, e.g. edges of 3 and 4 points give [0, 3, 7].
   */
  private final ILcdIntList edgeOffsets = new TLcdIntArrayList(2);

  private final boolean closed = false;
  private ILcdBounds fBounds = null;

  public TLinCompositePolyline(ILcdPolyline... aDelegates) {
    edgeOffsets.add(0);
    for (ILcdPolyline delegate : aDelegates) {
      add(delegate);
    }
  }

  @Override
  public TLinCompositePolyline clone() {

    TLinCompositePolyline clone = new TLinCompositePolyline();
    for (ILcdPolyline edge : fEdges) {
      clone.add((ILcdPolyline) edge.clone());
    }
    return clone;
  }

  public void add(ILcdPolyline aEdge) {
    fEdges.add(aEdge);
    // Placeholder for the new total entry; updateOffsets overwrites it along with the new edge's
    // start.
    edgeOffsets.addInt(-1);
    updateOffsets(fEdges.size() - 1);
    fBounds = null;
  }

  @Override
  public ILcdPoint getFocusPoint( ) {
    if ( fEdges.isEmpty() ) return null;
    return fEdges.get(0).getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    for (ILcdPolyline edge : fEdges) {
      if (edge.contains2D(aPoint)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    for (ILcdPolyline edge : fEdges) {
      if (edge.contains2D(aX, aY)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    for (ILcdPolyline edge : fEdges) {
      if (edge.contains3D(aPoint)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    for (ILcdPolyline edge : fEdges) {
      if (edge.contains3D(aX, aY, aZ)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public ILcdBounds getBounds() {
    if (fBounds == null) {
      fBounds = computeBounds();
    }
    return fBounds;
  }


  private ILcdBounds computeBounds() {
    // With one edge its own bounds object is returned, not a copy; with no edges the result is
    // null, so getBounds recomputes on every call.
    if (fEdges.size() == 1) {
      return fEdges.get(0).getBounds();
    }
    ILcd3DEditableBounds result = null;
    for (ILcdPolyline edge : fEdges) {
      if (result == null) {
        result = edge.getBounds().cloneAs3DEditableBounds();
      } else {
        result.setTo3DUnion(edge.getBounds());
      }
    }
    return result;
  }

  @Override
  public int getPointCount() {
    // The last entry is the total, so this is 0 with no edges.
    return edgeOffsets.getInt(edgeOffsets.size() - 1);
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    int index = getEdgeIndex(aIndex);
    // With offsets [0, 3, 7], global index 5 lies in edge 1 and becomes local index 5 - 3 = 2.
    int offset = aIndex - edgeOffsets.getInt(index) + (isReversed(index) ? 1 : 0);
    return fEdges.get(index).getPoint(offset);
  }

  private boolean isReversed(int aEdgeIndex) {
    return false;
  }

  private void updateOffsets(int aFromEdgeIndex) {
    int offset = computeEdgeStart(aFromEdgeIndex);

    for (int i = aFromEdgeIndex; i < fEdges.size(); i++) {
      edgeOffsets.setInt(i, offset);
      // Point counts are read here; the offsets are refreshed only when add runs.
      offset += fEdges.get(i).getPointCount();
    }
    edgeOffsets.setInt(fEdges.size(), offset);
  }


  private int computeEdgeStart(int aEdgeIndex) {
    return (aEdgeIndex == 0) ? 0 : (edgeOffsets.getInt(aEdgeIndex - 1) + fEdges.get(aEdgeIndex - 1).getPointCount());
  }

  private int getEdgeIndex(int aPointIndex) {
    // several edges may start at the same point index (empty edges); the binary search finds one of them,
    // so advance to the last of those, which is the edge that actually contains the point
    int index = binarySearch(edgeOffsets, aPointIndex);

    if (index >= 0) {
      while ((index < fEdges.size() - 1) && (edgeOffsets.getInt(index + 1) == aPointIndex)) {
        index++;
      }
      // An index equal to the total matches the last entry and yields fEdges.size(), so getPoint's
      // fEdges.get throws IndexOutOfBoundsException.
      return index;
    } else {
      // Key absent: ~index is the insertion point, and the edge is the one before it; 5 in [0, 3,
      // 7] gives insertion point 2, so edge 1.
      return ~index - 1;
    }
  }

  private static int binarySearch(ILcdIntList list, int key) {
    int low = 0;
    int high = list.size() - 1;

    while (low <= high) {
      // The unsigned shift keeps the midpoint correct even if low + high overflows int.
      int mid = (low + high) >>> 1;
      int midVal = list.getInt(mid);

      if (midVal < key)
        low = mid + 1;
      else if (midVal > key)
        high = mid - 1;
      else
        return mid; // key found
    }
    return -(low + 1);  // key not found.
  }

}

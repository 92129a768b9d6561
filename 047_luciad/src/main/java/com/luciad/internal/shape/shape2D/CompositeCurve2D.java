/*
 * Joins curve edges into a single curve. Each edge is stored both in a list, which serves
 * containment, bounds and point indexing, and in a CompositeCurve, which answers the parametric
 * queries. Point indices run through the edges in order. A prefix offset table maps a global index
 * to an edge and a local index by binary search. Bounds are computed lazily and cached until the
 * next addEdge.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collection.IntArrayList;
import com.luciad.util.collection.IntList;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;

public class CompositeCurve2D implements ILcdShape, ILcdCurve {
  private final List<ILcdShape> edges;
  /**
   * Holds the same curves in the same order as edges; addEdge keeps the two in step.
   */
  private final CompositeCurve curve;
  // Index of the first point of each edge, followed by the total point count.
  private final IntList pointOffsets;
  private final boolean closed = false;
  /**
   * Cached union of edge bounds; null means it must be recomputed.
   */
  private ILcdBounds fBounds = null;

  public CompositeCurve2D(ILcdShape... aEdges) {
    edges = new ArrayList<>(2);
    curve = new CompositeCurve();
    pointOffsets = new IntArrayList(2);
    // The first edge always starts at offset 0. Each new edge only needs an offset after all its points.
    pointOffsets.add(0);
    for (ILcdShape edge : aEdges) {
      addEdge(edge);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  /**
   * Each edge is cloned and re-added, so the copy builds its own offset table and bounds cache; a
   * CloneNotSupportedException from an edge escapes unchecked.
   */
  @SneakyThrows
  public CompositeCurve2D copy() {
    CompositeCurve2D copy = new CompositeCurve2D();
    for (ILcdShape shape : edges) {
      copy.addEdge((ILcdShape) shape.clone());
    }
    return copy;
  }

  public void addEdge(ILcdShape aEdge) {
    // Only curves are accepted because the composite curve stores ILcdCurve elements.
    if (!(aEdge instanceof ILcdCurve)) {
      throw new IllegalArgumentException("The provided edge needs to be an instance of ILcdCurve.");
    }
    edges.add(aEdge);
    curve.getCurves().add((ILcdCurve) aEdge);
    // Appends a slot so the table keeps one entry more than there are edges; updatePointOffsets
    // then writes the new edge's start and the new total, e.g. edges of 3 then 4 points give [0,
    // 3, 7].
    pointOffsets.addInt(-1);
    updatePointOffsets(edges.size() - 1);
    // Drops the cached bounds, since the new edge can enlarge them.
    fBounds = null;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    if (edges.isEmpty()) {
      return null;
    } else {
      return edges.get(0).getFocusPoint();
    }
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    for (ILcdShape edge : edges) {
      if (edge.contains2D(aPoint)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains2D(double aPointX, double aPointY) {
    for (ILcdShape edge : edges) {
      if (edge.contains2D(aPointX, aPointY)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    for (ILcdShape edge : edges) {
      if (edge.contains3D(aPoint)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains3D(double aPointX, double aPointY, double aPointZ) {
    for (ILcdShape edge : edges) {
      if (edge.contains3D(aPointX, aPointY, aPointZ)) {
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
    // A single edge's bounds are returned as is, not copied; with several, the first is cloned to
    // editable bounds and the rest are unioned into it. With no edges the loop never runs and null
    // is returned.
    if (edges.size() == 1) {
      return edges.get(0).getBounds();
    } else {
      EditableBounds result = null;

      for (ILcdShape edge : edges) {
        if (result == null) {
          result = edge.getBounds().cloneAs3DEditableBounds();
        } else {
          result.setTo3DUnion(edge.getBounds());
        }
      }

      return result;
    }
  }

  @Override
  public int getPointCount() {
    // The last table entry is the running total of all edge point counts.
    return pointOffsets.getInt(pointOffsets.size() - 1);
  }

  public int shiftPointIndex(int aPointIndex, int aDelta) {
    int index = aPointIndex + aDelta;
    // Out-of-range results become -1, e.g. index 6 shifted by 1 on a 7-point curve gives -1.
    if (index >= 0 && index < getPointCount()) {
      return index;
    } else {
      return -1;
    }
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    int edgeIndex = findEdgeIndex(aIndex);
    int indexInEdge = aIndex - pointOffsets.getInt(edgeIndex);
    // isReversed returns false, so the local index is used unchanged.
    int edgeOffset = isReversed(edgeIndex) ? 1 : 0;
    ILcdShape edge = edges.get(edgeIndex);
    return edge.getPoint(indexInEdge + edgeOffset);
  }

  private boolean isReversed(int aEdgeIndex) {
    return false;
  }

  private boolean hasNextEdge(int aEdgeIndex) {
    return aEdgeIndex != edges.size() - 1;
  }

  private void updatePointOffsets(int aStartIndex) {
    // Starts from the entry before aStartIndex, so all entries below it must already be correct.
    int currentOffset = computePointOffset(aStartIndex);
    for (int i = aStartIndex; i < edges.size(); i++) {
      pointOffsets.setInt(i, currentOffset);
      currentOffset += edges.get(i).getPointCount();
    }
    pointOffsets.setInt(edges.size(), currentOffset);
  }

  private int computePointOffset(int aIndex) {
    return aIndex == 0 ? 0 : pointOffsets.getInt(aIndex - 1) + edges.get(aIndex - 1).getPointCount();
  }

  private int findEdgeIndex(int aPointIndex) {
    int index = binarySearch(pointOffsets, aPointIndex);
    if (index >= 0) {
      // On an exact hit, equal offsets mark empty edges; moving to the last edge with this start
      // picks the one holding the point, e.g. [0, 3, 3, 7] and index 3 gives edge 2.
      while (index < edges.size() - 1 && pointOffsets.getInt(index + 1) == aPointIndex) {
        index++;
      }
      return index;
    } else {
      // On a miss, ~index is the insertion point and the edge before it holds the point, e.g. [0,
      // 3, 7] and index 5 give insertion 2, so edge 1 with local index 2.
      return ~index - 1;
    }
  }

  private static int binarySearch(IntList aList, int aValue) {
    int lo = 0;
    int hi = aList.size() - 1;

    while (lo <= hi) {
      int mid = (lo + hi) >>> 1;
      int midVal = aList.getInt(mid);
      if (midVal < aValue) {
        lo = mid + 1;
      } else if (midVal > aValue) {
        hi = mid - 1;
      } else {
        return mid;
      }
    }
    // Encodes a miss as -(insertion point + 1), so the result is negative even when the insertion
    // point is 0.
    return -(lo + 1);
  }

  @Override
  public ILcdPoint getStartPoint() {
    // Parametric and curve queries go to the composite, which holds the same edges.
    return curve.getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return curve.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return curve.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return curve.getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aT) {
    return curve.getTangent2D(aT);
  }

  @Override
  public double getLength2D(double aT1, double aT2) {
    return curve.getLength2D(aT1, aT2);
  }

  @Override
  public String getInterpolation() {
    return curve.getInterpolation();
  }

  @Override
  public void computePointSFCT(double aT, ILcd3DEditablePoint aPositionOnCurve) {
    curve.computePointSFCT(aT, aPositionOnCurve);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2) {
    return curve.getLineSegmentIntersectionCount(aSegmentPoint1, aSegmentPoint2);
  }
}

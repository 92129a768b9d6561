package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Line geometry that merges consecutive ILinEdges into MergedEdge parts.
 */
public abstract class ALinLineGeometry extends ALcdShapeList implements ILinLineGeometry {

  /**
   * The comparator for Edges.
   */
  private static final Comparator<ILinEdge> firstEdgeIndexComparator = new Comparator<ILinEdge>() {
    // Orders edges and parts by first edge index; for a MergedEdge that is its first edge's index,
    // so the part list stays sorted for binary search.
    private int compareFirstEdgeIndex(ILinEdge aEdge1, ILinEdge aEdge2) {
      return aEdge1.getFirstEdgeIndex() - aEdge2.getFirstEdgeIndex();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(ILinEdge o1, ILinEdge o2) {
      return compareFirstEdgeIndex(o1, o2);
    }
  };

  /**
   * The MergedEdge objects that represent this geometry.
   */
  protected List<MergedEdge> fMergedEdges = new CopyOnWriteArrayList<MergedEdge>();

  /**
   * {@inheritDoc}
   */
  @Override
  public ALinLineGeometry clone() {
    ALinLineGeometry clone = (ALinLineGeometry) super.clone();
    // super.clone shares the part list; each part is copied so edge changes on the clone leave
    // this geometry's parts untouched.
    clone.fMergedEdges = new ArrayList<MergedEdge>();
    for (MergedEdge edge : fMergedEdges) {
      clone.fMergedEdges.add(edge.clone());
    }
    return clone;
  }

  @Override
  public boolean hasEdge(ILinEdge aEdge) {
    int partIndex = Collections.binarySearch(fMergedEdges, aEdge, firstEdgeIndexComparator);
    if (partIndex < 0) {
      // No part starts at this edge index, so the insertion point minus one is the only part
      // starting before it and the only one that can contain it. With parts starting at 0 and 5,
      // edge 7 yields -3, then index 1.
      partIndex = -partIndex - 1 - 1;
      if (partIndex < 0 || partIndex >= fMergedEdges.size()) {
        return false;
      }
    }
    return fMergedEdges.get(partIndex).hasEdge(aEdge);
  }

  @Override
  public void removeEdge(TLfnTileCoordinates aTile, ILinEdge aEdge) {
    int partIndex = Collections.binarySearch(fMergedEdges, aEdge, firstEdgeIndexComparator);
    if (partIndex < 0) {
      partIndex = -partIndex - 1 - 1;
    }
    if (partIndex >= 0 && partIndex < fMergedEdges.size()) {
      MergedEdge part = fMergedEdges.get(partIndex);
      MergedEdge splitPart = part.removeEdge(aEdge);
      if (splitPart != null) {
        // A middle removal splits the part; the tail goes right after it to keep parts sorted by
        // first edge index.
        fMergedEdges.add(partIndex + 1, splitPart);
      }
      // Removing the only edge leaves getEdgeCount at 0; empty parts are not kept.
      if (part.getEdgeCount() == 0) {
        fMergedEdges.remove(partIndex);
      }
    } else {
      // Reached when the edge index precedes every part or there are no parts; a candidate part
      // lacking the edge throws from MergedEdge.removeEdge instead.
      throw new IllegalStateException("Edge not in line geometry");
    }
    invalidateObject();
  }

  @Override
  public void addEdge(TLfnTileCoordinates aTile, ILinEdge aEdge) {
    // ~ turns binarySearch's -(insertion point) - 1 back into the insertion point and makes a
    // found index negative, so a negative value means a part already starts at this edge index.
    int partInsertionIndex = ~Collections.binarySearch(fMergedEdges, aEdge, firstEdgeIndexComparator);
    if (partInsertionIndex < 0) {
      throw new IllegalStateException("Edge already in line geometry");
    }
    int partIndex;
    int leftPartIndex = partInsertionIndex - 1;
    MergedEdge leftPart = leftPartIndex >= 0 ? fMergedEdges.get(leftPartIndex) : null;
    // The edge continues the left part when its first point id matches that part's last one;
    // appendEdge still requires consecutive edge indices and throws otherwise.
    if (leftPart != null && arePointIdsEqual(aEdge.getPointId(0), leftPart.getPointId(leftPart.getPointCount() - 1))) {
      partIndex = leftPartIndex;
      leftPart.appendEdge(aEdge);
    } else {
      if (leftPart != null && leftPart.overlapsWithEdge(aEdge)) {
        throw new IllegalStateException("Edge already partially in line geometry");
      }
      if (partInsertionIndex < fMergedEdges.size() && fMergedEdges.get(partInsertionIndex).overlapsWithEdge(aEdge)) {
        throw new IllegalStateException("Edge already partially in line geometry");
      }
      partIndex = partInsertionIndex;
      fMergedEdges.add(partInsertionIndex, createMergedEdge(aEdge));
    }

    // Done after the left append or insert so an edge that closes a gap joins both neighbours into
    // one part; in either branch the right neighbour now sits at partIndex + 1.
    int rightPartIndex = partIndex + 1;
    MergedEdge rightPart = rightPartIndex < fMergedEdges.size() ? fMergedEdges.get(rightPartIndex) : null;
    if (rightPart != null && arePointIdsEqual(aEdge.getPointId(aEdge.getPointCount() - 1), rightPart.getPointId(0))) {
      MergedEdge part = fMergedEdges.get(partIndex);
      // The right part's edges move into this part, so the right part is dropped from the list.
      part.appendEdge(rightPart);
      fMergedEdges.remove(rightPartIndex);
    }
    invalidateObject();
  }

  /**
   * @param aEdge the edge
   * @return the created merged edge.
   */
  protected abstract MergedEdge createMergedEdge(ILinEdge aEdge);

  /**
   * Returns <code>true</code> iff the given point ids are equal.
   * @param aPointId1 The first point id.
   * @param aPointId2 The second point id.
   * @return <code>true</code> iff the given point ids are equal.
   */
  private boolean arePointIdsEqual(int aPointId1, int aPointId2) {
    return TLinEdgePointId.areEqual(aPointId1, null, aPointId2, null, null);
  }

  //Implementations for ILcdShapeList

  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return getPart(aIndex);
  }

  @Override
  public int getShapeCount() {
    return getPartCount();
  }

  public int getPartCount() {
    return fMergedEdges.size();
  }

  public ILinEdge getPart(int aIndex) {
    return fMergedEdges.get(aIndex);
  }

  /**
   * Represents merged edges in an efficient way. It contains a set of consecutive edges, and
   * it makes sure to only store the shared endpoint of two consecutive edges once.
   */
  protected static abstract class MergedEdge implements ILinEdge, ILcdInvalidateable {
    /**
     * The edges in this merged edge, indexed by firstEdgeIndex
     */
    protected List<ILinEdge> fEdges;

    /**
     * Integer list that stores the point offsets of each edge.
     */
    private ILcdIntList pointOffsets;

    /**
     * A flag indicating that the first point of all but the first edges should be skipped.
     */
    private final boolean removeIntersectionPoints;

    /**
     * Creates a new merged edge with the given edge.
     * @param aEdge The edge to add.
     * @param aRemoveIntersectionPoints A flag indicating the first point of all but the first edges should be skipped.
     */
    protected MergedEdge(ILinEdge aEdge, boolean aRemoveIntersectionPoints) {
      removeIntersectionPoints = aRemoveIntersectionPoints;
      fEdges = new ArrayList<ILinEdge>(1);
      fEdges.add(aEdge);
      pointOffsets = new TLcdIntArrayList(2);
      // One start offset per edge plus a trailing total, so a single n-point edge gives [0, n].
      // fEdges must be filled first because getEdgePointCount reads it.
      pointOffsets.addInt(0);
      pointOffsets.addInt(getEdgePointCount(0));
    }

    /**
     * Creates a new merged edge with the given edges.
     * @param aEdges The edges to add.
     * @param aRemoveIntersectionPoints A flag indicating the first point of all but the first edges should be skipped.
     */
    protected MergedEdge(List<ILinEdge> aEdges, boolean aRemoveIntersectionPoints) {
      fEdges = aEdges;
      removeIntersectionPoints = aRemoveIntersectionPoints;
      pointOffsets = new TLcdIntArrayList(fEdges.size() + 1);
      for (int i = 0; i < fEdges.size() + 1; i++) {
        // Placeholder slots, one per edge plus the total slot, so updatePointOffsets can set each
        // by index. The given list is kept as the edge list, not copied.
        pointOffsets.addInt(-1);
      }
      updatePointOffsets(0);
    }

    /**
     * @param aEdgeIndex the index of the edge to query. Must be between 0 (inclusive) and {@link #fEdges} size excluding.
     * @return the number of effective points of the indicated edge.
     */
    private int getEdgePointCount(int aEdgeIndex) {
      // Effective points of one edge in the merged list. A non-last edge drops its last point,
      // which the next edge starts with; with removeIntersectionPoints each later edge also drops
      // its first point, so junction points vanish entirely. Three 3-point edges give 2+2+3 = 7
      // points with the flag off and 2+1+2 = 5 with it on.
      return fEdges.get(aEdgeIndex).getPointCount() - (isFirstPointSkipped(aEdgeIndex) ? 1 : 0) - (isNotLastEdge(aEdgeIndex) ? 1 : 0);
    }

    /**
     * @param aEdgeIndex the index of the edge to query
     * @return whether the indicated edge's first point is skipped or not.
     */
    private boolean isFirstPointSkipped(int aEdgeIndex) {
      return removeIntersectionPoints && aEdgeIndex != 0;
    }

    /**
     * @param aEdgeIndex the index of the edge to query
     * @return whether the indicated edge is NOT the last edge of this MergedEdge
     */
    private boolean isNotLastEdge(int aEdgeIndex) {
      return aEdgeIndex != fEdges.size() - 1;
    }

    /**
     * Clones the object
     */
    @Override
    public MergedEdge clone() {
      try {
        MergedEdge clone = (MergedEdge) super.clone();
        clone.fEdges = new ArrayList<ILinEdge>();
        for (ILinEdge edge : fEdges) {
          clone.fEdges.add((ILinEdge) edge.clone());
        }
        clone.pointOffsets = pointOffsets.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        return null;
      }
    }

    /**
     * Tests whether this MergedEdge has the specified edge.
     * @param aEdge The edge.
     * @return <code>true</code> iff this MergedEdge has the specified edge.
     */
    public boolean hasEdge(ILinEdge aEdge) {
      // Range containment on edge indices: a part covering 4..9 contains an edge starting at 6
      // with count 2, since 8 <= 10.
      return aEdge.getFirstEdgeIndex() >= getFirstEdgeIndex() && aEdge.getFirstEdgeIndex() +
                                                                     aEdge.getEdgeCount() <=
                                                                     getFirstEdgeIndex() + getEdgeCount();
    }

    /**
     * Tests whether this MergedEdge has an edge that shares points with the given edge.
     * @param aEdge The edge
     * @return <code>true</code> iff this MergedEdge has an edge that shares points with the given edge.
     */
    public boolean overlapsWithEdge(ILinEdge aEdge) {
      // True when the half-open ranges [first, first + count) of both intersect.
      return aEdge.getFirstEdgeIndex() < getFirstEdgeIndex() + getEdgeCount() &&
             aEdge.getFirstEdgeIndex() + aEdge.getEdgeCount() > getFirstEdgeIndex();
    }

    /**
     * Removes the given edge from this MergedEdge.
     * @param aEdge The edge to remove.
     * @return A new MergedEdge if the merged edge was split into two.
     */
    public MergedEdge removeEdge(ILinEdge aEdge) {
      int index = Collections.binarySearch(fEdges, aEdge, firstEdgeIndexComparator);
      if (!(index >= 0 && fEdges.get(index).equals(aEdge))) {
        throw new IllegalStateException("Edge to remove not found");
      }
      invalidateObject();
      if (index == 0 || index == fEdges.size() - 1) {
        fEdges.remove(index);
        pointOffsets.remove(index);
        // Recomputed from the removed position: a new first edge stops skipping its first point
        // and a new last edge keeps its last point.
        updatePointOffsets(index);
        return null;
      } else {
        // Copied out of the subList view, which the removals below would invalidate.
        List<ILinEdge> splitPart = new ArrayList<ILinEdge>(fEdges.subList(index + 1, fEdges.size()));
        // Removed from the end so remaining indices do not shift; afterwards pointOffsets again
        // has one slot more than fEdges.
        for (int i = fEdges.size() - 1; i >= index; --i) {
          fEdges.remove(i);
          pointOffsets.remove(i);
        }
        // The edge before index is now last and keeps its last point, so offsets are recomputed
        // from here.
        updatePointOffsets(index);
        return createMergedEdge(splitPart);
      }
    }

    /**
     * Creates a new merged edge using the given edges.
     * @param aEdges The edges.
     * @return The new merged edge.
     */
    protected abstract MergedEdge createMergedEdge(List<ILinEdge> aEdges);

    /**
     * Appends an edge.
     * @param aEdge The edge to append.
     */
    public void appendEdge(ILinEdge aEdge) {
      // The edge must start right after the last covered index: a last edge starting at 7 with
      // count 2 ends at 8, so the next must start at 9.
      if (aEdge.getFirstEdgeIndex() != getLastEdgeIndex() + 1) {
        throw new IllegalStateException("Edge indexes are not continuous");
      }
      invalidateObject();
      fEdges.add(aEdge);
      pointOffsets.addInt(-1);
      // The former last edge now drops its last point; its own start offset is unchanged, so
      // recomputing from the new edge is enough.
      updatePointOffsets(fEdges.size() - 1);
    }

    /**
     * Appends a merged edge.
     * @param aEdge The edge to append.
     */
    public void appendEdge(MergedEdge aEdge) {
      if (aEdge.getFirstEdgeIndex() != getLastEdgeIndex() + 1) {
        throw new IllegalStateException("Edge indexes are not continuous");
      }
      invalidateObject();
      // The other part's edge objects are shared, not copied; addEdge removes that part right
      // after.
      fEdges.addAll(aEdge.fEdges);
      for (int i = 0; i < aEdge.fEdges.size(); i++) {
        pointOffsets.addInt(-1);
      }
      updatePointOffsets(fEdges.size() - aEdge.fEdges.size());
    }

    //implementations for ILinEdge

    @Override
    public int getEdgeCount() {
      // Span of covered edge indices, not fEdges.size(); 0 on an empty part, where
      // getFirstEdgeIndex would throw.
      return fEdges.size() > 0 ? getLastEdgeIndex() - getFirstEdgeIndex() + 1 : 0;
    }

    @Override
    public int getFirstEdgeIndex() {
      return fEdges.get(0).getFirstEdgeIndex();
    }

    private int getLastEdgeIndex() {
      ILinEdge lastEdge = fEdges.get(fEdges.size() - 1);
      return lastEdge.getFirstEdgeIndex() + lastEdge.getEdgeCount() - 1;
    }

    @Override
    public ILcdPoint getFocusPoint() {
      if (fEdges.isEmpty()) {
        return null;
      } else {
        return fEdges.get(0).getFocusPoint();
      }
    }

    //implementations for ILcdShape

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      for (ILinEdge edge : fEdges) {
        if (edge.contains2D(aPoint)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      for (ILinEdge edge : fEdges) {
        if (edge.contains2D(aX, aY)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      for (ILinEdge edge : fEdges) {
        if (edge.contains3D(aPoint)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      for (ILinEdge edge : fEdges) {
        if (edge.contains3D(aX, aY, aZ)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public synchronized ILcdBounds getBounds() {
      return computeBounds();
    }

    @Override
    public void invalidateObject() {
    }

    private ILcdBounds computeBounds() {
      // A single edge's bounds object is returned as-is; several are unioned into a 3D copy. An
      // empty part yields null.
      if (fEdges.size() == 1) {
        return fEdges.get(0).getBounds();
      }
      ILcd3DEditableBounds result = null;
      for (ILinEdge edge : fEdges) {
        if (result == null) {
          result = edge.getBounds().cloneAs3DEditableBounds();
        } else {
          result.setTo3DUnion(edge.getBounds());
        }
      }
      return result;
    }

    //implementations for ILcdPointList and ILcd3DEditablePointList

    @Override
    public int getPointCount() {
      // The trailing slot holds the total point count.
      return pointOffsets.getInt(pointOffsets.size() - 1);
    }

    @Override
    public int getPointIndex(int aIndex, int aOffset) {
      int result = aIndex + aOffset;
      return result >= 0 && result < getPointCount() ? result : -1;
    }

    @Override
    public int getPointId(int aIndex) {
      int index = getEdgeIndex(aIndex);
      // Maps the merged index to a local index in its edge; the +1 steps over a skipped first
      // point. With the flag on and three 3-point edges, offsets are [0, 2, 3, 5] and merged index
      // 3 lands on local index 1 of the third edge.
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      return fEdges.get(index).getPointId(offset);
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      return fEdges.get(index).getPoint(offset);
    }

    @Override
    public double getX(int aIndex) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      return fEdges.get(index).getX(offset);
    }

    @Override
    public double getY(int aIndex) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      return fEdges.get(index).getY(offset);
    }

    @Override
    public double getZ(int aIndex) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      return fEdges.get(index).getZ(offset);
    }

    @Override
    public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      fEdges.get(index).getPointSFCT(offset, aPointSFCT);
    }

    @Override
    public Set<TLinFeatureElementId> getFeatureElementIds(int aIndex) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      return fEdges.get(index).getFeatureElementIds(offset);
    }

    @Override
    public void movePoint(int aIndex, double aX, double aY, double aZ) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      fEdges.get(index).movePoint(offset, aX, aY, aZ);
      invalidateObject();
    }

    @Override
    public void removePoint(int aIndex) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      fEdges.get(index).removePoint(offset);
      // This edge's point count changed, so its end and all later offsets shift.
      updatePointOffsets(index);
      invalidateObject();
    }

    @Override
    public void insertPoint(int aIndex, double aX, double aY, double aZ) {
      int index = getEdgeIndex(aIndex);
      int offset = aIndex - pointOffsets.getInt(index) + (isFirstPointSkipped(index) ? 1 : 0);
      fEdges.get(index).insertPoint(offset, aX, aY, aZ);
      updatePointOffsets(index);
      invalidateObject();
    }

    /**
     * Updates the point offsets, starting at the given edge index.
     * @param aFromEdgeIndex The edge index.
     */
    private void updatePointOffsets(int aFromEdgeIndex) {
      // Slots before aFromEdgeIndex must already be valid, since the start is derived from the
      // previous slot.
      int offset = getPointOffset(aFromEdgeIndex);
      for (int i = aFromEdgeIndex; i < fEdges.size(); ++i) {
        pointOffsets.setInt(i, offset);
        offset += getEdgePointCount(i);
      }
      pointOffsets.setInt(fEdges.size(), offset); // The point offset to the virtual edge behind all real edges.
    }

    /**
     * Returns the point offset for the given edge.
     * @param aEdgeIndex The edge index.
     * @return The point offset for the given edge.
     */
    private int getPointOffset(int aEdgeIndex) {
      return aEdgeIndex == 0 ? 0 : pointOffsets.getInt(aEdgeIndex - 1) + getEdgePointCount(aEdgeIndex - 1);
    }

    /**
     * Returns the edge index for the given point index.
     * @param aPointIndex The point index.
     * @return The edge index for the given point index.
     */
    private int getEdgeIndex(int aPointIndex) {
      int index = binarySearchPointIndex(pointOffsets, aPointIndex);
      if (index >= 0) {
        // An edge can contribute zero points, such as a 2-point middle edge with the flag on,
        // which gives equal offsets; advance to the last edge sharing the offset, the one that
        // actually holds the point. The bound keeps the result off the trailing total slot.
        while (index < fEdges.size() - 1 && pointOffsets.getInt(index + 1) == aPointIndex) {
          ++index;
        }
        return index;
      } else {
        // No exact match: the insertion point minus one is the edge whose range holds the point,
        // e.g. point 4 in [0, 2, 3, 5] gives edge 2.
        return -index - 1 - 1;
      }
    }

    @Override
    public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdPoint getEndPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public double getEndTangent2D() {
      throw new UnsupportedOperationException();
    }

    @Override
    public String getInterpolation() {
      return fEdges.get(0).getInterpolation();
    }

    @Override
    public double getLength2D(double aParam1, double aParam2) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdPoint getStartPoint() {
      throw new UnsupportedOperationException();
    }

    @Override
    public double getStartTangent2D() {
      throw new UnsupportedOperationException();
    }

    @Override
    public double getTangent2D(double aParam) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Searches the specified list for the specified value using the binary
   * search algorithm.  The list must be sorted into ascending order.
   *
   * @param aList         the list to binary search.
   * @param aSearchedType the value to search for.
   * @return index of the search key, if it is contained in the list;
   * otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
   * <i>insertion point</i> is defined as the point at which the
   * key would be inserted into the list: the index of the first
   * element greater than the key, or <tt>list.size()</tt> if all
   * elements in the list are less than the specified key.  Note
   * that this guarantees that the return value will be &gt;= 0 if
   * and only if the key is found.
   * @see Collections#binarySearch(List, Object)
   */
  private static int binarySearchPointIndex(ILcdIntList aList, int aSearchedType) {
    // Offsets are non-decreasing; with equal entries any of them may be returned, which
    // getEdgeIndex handles.
    int low = 0;
    int high = aList.size() - 1;

    while (low <= high) {
      // Unsigned shift keeps the midpoint correct even if low + high overflows.
      int mid = (low + high) >>> 1;
      int midVal = aList.getInt(mid);

      if (midVal < aSearchedType) {
        low = mid + 1;
      } else if (midVal > aSearchedType) {
        high = mid - 1;
      } else {
        return mid; // key found
      }
    }
    return -(low + 1);  // key not found.
  }

}

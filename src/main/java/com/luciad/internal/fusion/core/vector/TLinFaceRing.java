package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TLinFaceRing implements ILinFeaturePart, ILinPolygonRing {

  private ILinEditablePolygonRing pointRing;
  private ILcdRing ring;
  private List<TLfnTileCoordinates> pointTiles;
  private ILcdIntList pointIds;
  private List<TLinEdgeLink> edgeLinks;
  private List<Set<TLinFeatureElementId>> featureElementIdSets;  // per point

  private TLinFaceRing(ILinEditablePolygonRing aPoints,
                       List<TLfnTileCoordinates> aPointsTile,
                       ILcdIntList aPointsId,
                       List<TLinEdgeLink> aEdgeLinks,
                       List<Set<TLinFeatureElementId>> aFeatureElementIdSets) {
    this.pointRing = aPoints;
    // The same object is stored both as the editable ring and as the ring, so that curve queries
    // and point edits always act on one geometry.
    this.ring = aPoints;
    this.pointTiles = aPointsTile;
    this.pointIds = aPointsId;
    this.edgeLinks = aEdgeLinks;
    this.featureElementIdSets = aFeatureElementIdSets;
  }

  @Override
  public TLinFaceRing clone() {
    try {
      TLinFaceRing clone = (TLinFaceRing) super.clone();

      clone.pointRing = (ILinEditablePolygonRing) this.pointRing.clone();
      clone.ring = clone.pointRing;
      // Tiles are copied as a new list but share their elements. Edge links are copied one by one,
      // because removePoint and insertPoint change TLinEdgeLink objects in place.
      clone.pointTiles = new ArrayList<TLfnTileCoordinates>(this.pointTiles);
      clone.pointIds = this.pointIds.clone();
      clone.edgeLinks = new ArrayList<TLinEdgeLink>(this.edgeLinks.size());
      for (TLinEdgeLink edgeLink : this.edgeLinks) {
        clone.edgeLinks.add(new TLinEdgeLink(edgeLink.getRingIndex(), edgeLink.getFirstEdgeIndex(), edgeLink.getEdgeCount(),
                                             edgeLink.getStartIndex(), edgeLink.getNodeCount()));
      }

      // The feature element id sets are null when tracking is off. Both the list and each set are
      // copied, so edits to the clone do not reach this ring.
      if (this.featureElementIdSets != null) {
        clone.featureElementIdSets = new ArrayList<Set<TLinFeatureElementId>>();
        for (Set<TLinFeatureElementId> ids : this.featureElementIdSets) {
          clone.featureElementIdSets.add(new HashSet<TLinFeatureElementId>(ids));
        }
      }

      return clone;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  public TLfnTileCoordinates getPointTile(int aIndex) {
    return pointTiles.get(aIndex);
  }

  @Override
  public int getPointId(int aIndex) {
    return pointIds.getInt(aIndex);
  }

  public List<TLinEdgeLink> getEdgeLinks() {
    return edgeLinks;
  }

  public TLinEdgeLink getEdgeLinkFrom(int aIndex) {
    for (TLinEdgeLink edgeLink : edgeLinks) {
      if (containsFrom(edgeLink, aIndex))
        return edgeLink;
    }
    return null;
  }

  public boolean containsFrom(TLinEdgeLink aEdgeLink, int aIndex) {
    // The last node is excluded, so each point belongs to exactly one link even though neighboring
    // links share their end node.
    return TLinCoreUtil.contains(aEdgeLink.getStartIndex(), aEdgeLink.getNodeCount() - 1, getPointCount(), aIndex);
  }

  /**
   * Returns the feature element ids of point aIndex, or null when feature element ids are not tracked.
   */
  @Override
  public Set<TLinFeatureElementId> getFeatureElementIds(int aIndex) {
    return featureElementIdSets == null ? null : featureElementIdSets.get(aIndex);
  }

  @Override
  public void movePoint(int aIndex, double aX, double aY, double aZ) {
    pointRing.move3DPoint(aIndex, aX, aY, aZ);
  }

  @Override
  public void removePoint(int aIndex) {
    int oldPointCount = getPointCount();

    // update edge links
    for (TLinEdgeLink edgeLink : edgeLinks) {
      int startIndex = edgeLink.getStartIndex();
      int nodeCount = edgeLink.getNodeCount();
      // An edge's start point cannot be removed, because it is the node shared with the preceding
      // edge.
      if (aIndex == startIndex)
        throw new IllegalStateException("Attempted to remove edge start point");
      // Links that start after the removed point move back by one. The start index is read before
      // the loop changes it, so the containment test below still uses the old indexes.
      if (startIndex >= aIndex) {
        edgeLink.setStartIndex(startIndex - 1);
      }
      if (TLinCoreUtil.contains(startIndex, nodeCount, oldPointCount, aIndex)) {
        // An edge needs at least two nodes, its two ends, so it can shrink only if it has three or
        // more.
        if (edgeLink.getNodeCount() > 2) {
          // this edge will be smaller by one
          edgeLink.setNodeCount(nodeCount - 1);
        } else {
          throw new IllegalStateException("Attempted to remove point in edge with <= 2 points");
        }
      }
    }

    // remove the point
    pointRing.removePointAt(aIndex);
    pointIds.removeInt(aIndex);
    pointTiles.remove(aIndex);
    if (featureElementIdSets != null) {
      featureElementIdSets.remove(aIndex);
    }
  }

  @Override
  public void insertPoint(int aIndex, double aX, double aY, double aZ) {
    int oldPointCount = getPointCount();

    for (TLinEdgeLink edgeLink : edgeLinks) {
      int startIndex = edgeLink.getStartIndex();
      int nodeCount = edgeLink.getNodeCount();
      // The node count grows only when both the insertion index and the point before it lie on the
      // same edge, meaning the point lands inside that edge.
      if (TLinCoreUtil.contains(startIndex, nodeCount, oldPointCount, aIndex) &&
          TLinCoreUtil.contains(startIndex, nodeCount, oldPointCount, getPointIndex(aIndex, -1))) {
        edgeLink.setNodeCount(nodeCount + 1);
      }
      if (startIndex >= aIndex) {
        edgeLink.setStartIndex(startIndex + 1);
      }
    }

    pointRing.insert3DPoint(aIndex, aX, aY, aZ);
    // Inserted points get a fixed placeholder id rather than an id from the builder.
    pointIds.add(aIndex, Integer.MAX_VALUE - 2);
    // The new point copies the tile and the feature element ids of the point now following it at
    // aIndex+1, which was at aIndex before the insertion. This requires that a point already
    // exists at aIndex before inserting.
    pointTiles.add(aIndex, pointTiles.get(aIndex));
    if (featureElementIdSets != null) {
      featureElementIdSets.add(aIndex, new HashSet<TLinFeatureElementId>(featureElementIdSets.get(aIndex)));
    }
  }

  @Override
  public int getPointIndex(int aIndex, int aOffset) {
    // The offset is reduced modulo the point count and the count is added, so that negative
    // offsets wrap as well. For example, with 5 points, index 0 and offset -1 give (0 + 5 - 1) % 5
    // = 4. This fails when the ring has zero points.
    return (aIndex + getPointCount() + (aOffset % getPointCount())) % getPointCount();
  }

  public static BasicBuilder newBasicBuilder(boolean aTrackFeatureElementIds,
                                             ILcdGeoReference aGeoReference,
                                             String aInterpolation,
                                             int aEstimatedEdgeCount,
                                             int aTotalNodeCount,
                                             boolean aCachedBounds,
                                             boolean aLightweight) {
    return new BasicBuilder(aTrackFeatureElementIds, aGeoReference, aInterpolation, aEstimatedEdgeCount, aTotalNodeCount,
                            aCachedBounds, aLightweight);
  }

  public static Builder newBuilder(boolean aTrackFeatureElementIds,
                                   ILcdGeoReference aGeoReference,
                                   String aInterpolation,
                                   int aEstimatedEdgeCount,
                                   int aTotalNodeCount,
                                   boolean aCachedBounds,
                                   boolean aLightweight) {
    return new Builder(aTrackFeatureElementIds, aGeoReference, aInterpolation, aEstimatedEdgeCount, aTotalNodeCount,
                       aCachedBounds, aLightweight);
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) return true;
    if (aOther == null || getClass() != aOther.getClass()) return false;
    TLinFaceRing that = (TLinFaceRing) aOther;

    // Feature element id sets are not compared, and the hash uses only the points. This is
    // consistent with equals, because equal objects have equal point rings.
    if (!pointRing.equals(that.pointRing)) return false;
    if (!pointIds.equals(that.pointIds)) return false;
    if (!pointTiles.equals(that.pointTiles)) return false;
    return edgeLinks.equals(that.edgeLinks);
  }

  @Override
  public int hashCode() {
    return pointRing.hashCode();
  }

  @Override
  public String toString() {
    return "TLinFaceRing{" +
           "Points=" + pointRing +
           ", Tiles=" + pointTiles +
           ", Ids=" + pointIds +
           ", EdgeLinks=" + edgeLinks +
           '}';
  }

  @Override
  public int getOrientation() {
    return pointRing.getOrientation();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return pointRing.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return pointRing.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return pointRing.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return pointRing.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return pointRing.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return pointRing.getBounds();
  }

  @Override
  public int getPointCount() {
    return pointRing.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return pointRing.getPoint(aIndex);
  }

  @Override
  public double getX(int aIndex) {
    return pointRing.getX(aIndex);
  }

  @Override
  public double getY(int aIndex) {
    return pointRing.getY(aIndex);
  }

  @Override
  public double getZ(int aIndex) {
    return pointRing.getZ(aIndex);
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    pointRing.getPointSFCT(aIndex, aPointSFCT);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return ring.getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return ring.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return ring.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return ring.getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return ring.getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return ring.getLength2D(aParam1, aParam2);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    ring.computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public String getInterpolation() {
    return ring.getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return ring.getLineSegmentIntersectionCount(aP1, aP2);
  }

  /**
   * Returns the sum of the edge counts of all edge links that are part of the outline of the geometry (and thus excluding internal edge links).
   *
   * @return the number of edges that constitute the outline of the geometry
   */
  public int getTotalOutlineEdgeCount() {
    int count = 0;
    for (TLinEdgeLink edgeLink : edgeLinks) {
      if (!edgeLink.isInternal()) {
        count += edgeLink.getEdgeCount();
      }
    }
    return count;
  }

  /**
   * Builder for TLinFaceRing, building a single face ring with edge links.
   */
  public static class BasicBuilder {

    private final ILin3DPointListBuilder<ILinEditablePolygonRing> pointListBuilder;
    private final ArrayList<TLfnTileCoordinates> tiles;
    private final TLcdIntArrayList pointIds;
    private final ArrayList<TLinEdgeLink> edgeLinks;
    private final List<Set<TLinFeatureElementId>> featureElementIdSets;  // per point

    private BasicBuilder(boolean aTrackFeatureElementIds, ILcdGeoReference aGeoReference, String aInterpolation, int aEstimatedEdgeCount, int aTotalNodeCount,
                         boolean aCachedBounds, boolean aLightweight) {
      this.pointListBuilder = ALinPointListBuilder.newPolygonBuilder(aGeoReference, aInterpolation,
                                                                     aCachedBounds, aLightweight, aTotalNodeCount);
      this.tiles = new ArrayList<TLfnTileCoordinates>(aTotalNodeCount);
      this.pointIds = new TLcdIntArrayList(aTotalNodeCount);
      this.edgeLinks = new ArrayList<TLinEdgeLink>(aEstimatedEdgeCount);
      // When tracking is off, this list stays null and feature sets passed to addPoint are
      // dropped.
      this.featureElementIdSets = aTrackFeatureElementIds ? new ArrayList<Set<TLinFeatureElementId>>(aEstimatedEdgeCount) : null;
    }

    public BasicBuilder addEdge(TLinEdgeLink aEdgeLink) {
      edgeLinks.add(aEdgeLink);
      return this;
    }

    public BasicBuilder addPoint(double aX, double aY, double aZ, TLfnTileCoordinates aCoordinates, int aId, Set<TLinFeatureElementId> aFeatureLinks) {
      pointListBuilder.addPoint(aX, aY, aZ);
      tiles.add(aCoordinates);
      pointIds.addInt(aId);
      if (featureElementIdSets != null) {
        featureElementIdSets.add(aFeatureLinks);
      }
      return this;
    }

    public int getPointCount() {
      return pointListBuilder.getPointCount();
    }

    public ILcdGeoReference getGeoReference() {
      return pointListBuilder.getGeoReference();
    }

    void rotate(int aNewFirstIndex) {
      pointListBuilder.rotateIndexes(aNewFirstIndex);
      TLinCoreUtil.rotateList(pointIds, aNewFirstIndex);
      TLinCoreUtil.rotateList(tiles, aNewFirstIndex);
      if (featureElementIdSets != null) {
        TLinCoreUtil.rotateList(featureElementIdSets, aNewFirstIndex);
      }
      TLinFaceRing.shiftEdgeLinks(edgeLinks, aNewFirstIndex, getPointCount());
    }

    public TLinFaceRing build() {
      int totalNodeCount = 0;
      for (int i = 0; i < edgeLinks.size(); i++) {
        TLinEdgeLink edgeLink = edgeLinks.get(i);
        TLinEdgeLink nextEdgeLink = edgeLinks.get((i + 1) % edgeLinks.size());
        // An edge's last node is the next edge's first node, wrapping around the ring. For
        // example, with 8 points, a link starting at 6 with 4 nodes ends at (6 + 4 - 1) % 8 = 1,
        // so the next link must start at 1.
        if ((edgeLink.getStartIndex() + edgeLink.getNodeCount() - 1) % getPointCount() != nextEdgeLink.getStartIndex()) {
          throw new IllegalStateException("Edges " + edgeLink + " and " + nextEdgeLink + " are not continuous");
        }
        // The shared end node is counted once per link. For that reason the node counts minus one
        // must add up to exactly the point count.
        totalNodeCount += edgeLink.getNodeCount() - 1;
      }
      if (totalNodeCount != getPointCount()) {
        throw new IllegalStateException("Edges do not match with nodes");
      }
      // The builder's lists are passed on without being copied. Any later calls on this builder
      // therefore change the built ring.
      return new TLinFaceRing(pointListBuilder.build(), tiles, pointIds, edgeLinks, featureElementIdSets);
    }

  }

  /**
   * Builder for TLinFaceRing, building a single face ring with edge links.
   * The edge links are derived from the newEdge and addPoint calls.
   */
  public static class Builder {

    private final BasicBuilder basicBuilder;
    private final ArrayList<TLinEdgeLink> edgeLinks;

    private Builder(boolean aTrackFeatureElementIds, ILcdGeoReference aGeoReference, String aInterpolation, int aEstimatedEdgeCount, int aTotalNodeCount,
                    boolean aCachedBounds, boolean aLightweight) {
      this.basicBuilder = new BasicBuilder(aTrackFeatureElementIds, aGeoReference, aInterpolation, aEstimatedEdgeCount, aTotalNodeCount,
                                           aCachedBounds, aLightweight);
      this.edgeLinks = new ArrayList<TLinEdgeLink>(aEstimatedEdgeCount);
    }

    /**
     * Creates a new edge. Should be called before the points of that edge are added.
     *
     * @param aRingIndex       index of the connected ring
     * @param aFirstEdgeIndex  first edge index of the connected ring
     * @param aEdgeIndexCount  number of edge indexes
     * @return the builder for method chaining
     */
    public Builder newEdge(int aRingIndex, int aFirstEdgeIndex, int aEdgeIndexCount) {
      // The first link starts at point 0, and every later link starts at the index of the next
      // point to be added.
      if (basicBuilder.getPointCount() == 0) {
        edgeLinks.add(new TLinEdgeLink(aRingIndex, aFirstEdgeIndex, aEdgeIndexCount, 0));
      } else {
        edgeLinks.add(new TLinEdgeLink(aRingIndex, aFirstEdgeIndex, aEdgeIndexCount, basicBuilder.getPointCount()));
      }
      return this;
    }

    /**
     * Merges the given edges of the connected ring into the current edge.
     *
     * @param aRingIndex       index of the connected ring
     * @param aFirstEdgeIndex  first edge index of the connected ring
     * @param aEdgeCount       number of edge indexes connected to this edge
     */
    public void mergeEdge(int aRingIndex, int aFirstEdgeIndex, int aEdgeCount) {
      TLinEdgeLink edgeLink = edgeLinks.get(edgeLinks.size() - 1);
      if (edgeLink.isInternal()) {
        // Only a link that is also internal, marked by a first edge index of -1, may be merged
        // into an internal link. Otherwise the edge ranges have to be contiguous on the same ring.
        if (aFirstEdgeIndex != -1) {
          throw new IllegalStateException("edge is not internal");
        }
      } else {
        if (edgeLink.getRingIndex() != aRingIndex)
          throw new IllegalStateException("edge is not in the same ring");
        if (edgeLink.getFirstEdgeIndex() + edgeLink.getEdgeCount() != aFirstEdgeIndex)
          throw new IllegalStateException("edge does not connect to previous");
        edgeLink.increaseEdgeCount(aEdgeCount);
      }
    }

    /**
     * Adds a point to the face ring on the current edge.
     * newEdge must have been called before adding a point.
     *
     * @param aX                 ring point x coordinate
     * @param aY                 ring point y coordinate
     * @param aZ                 ring point z coordinate
     * @param aCoordinates       tile coordinates containing this point
     * @param aId                the point id
     * @param aFeatureElementIds the feature element ids of the point
     * @return this builder, for chaining
     */
    public Builder addPoint(double aX, double aY, double aZ, TLfnTileCoordinates aCoordinates, int aId, Set<TLinFeatureElementId> aFeatureElementIds) {
      if (edgeLinks.isEmpty()) {
        throw new IllegalStateException("newEdge should be called before addPoint");
      }

      TLinEdgeLink currentEdgeLink = edgeLinks.get(edgeLinks.size() - 1);
      // The first point added after newEdge is also the closing node of the previous edge. The
      // previous link therefore counts it as well. The very first link gets its closing node in
      // build instead.
      if (currentEdgeLink.getNodeCount() == 0 && edgeLinks.size() > 1) {
        //the edges are connected so the previous one should also get +1.
        edgeLinks.get(edgeLinks.size() - 2).increaseNodeCount(1);
      }
      currentEdgeLink.increaseNodeCount(1);
      basicBuilder.addPoint(aX, aY, aZ, aCoordinates, aId, aFeatureElementIds);
      return this;
    }

    /**
     * Adds a point to the face ring on the current edge.
     * newEdge must have been called before adding a point.
     *
     * @param aPoint             the ring point
     * @param aPointTile         tile coordinates containing this point
     * @param aPointId           the point id
     * @param aFeatureElementIds the feature element ids of the point
     */
    public void addPoint(ILcdPoint aPoint, TLfnTileCoordinates aPointTile, int aPointId, Set<TLinFeatureElementId> aFeatureElementIds) {
      addPoint(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aPointTile, aPointId, aFeatureElementIds);
    }

    public TLinFaceRing build() {
      if (edgeLinks.isEmpty()) {
        throw new IllegalStateException("no edges in face ring");
      }

      // since the last edge connects with the first edge, add 1 to the last edge link
      edgeLinks.get(edgeLinks.size() - 1).increaseNodeCount(1);

      mergeEdgeLinks();
      rotateToFirstEdgeLink();

      // add all edge links in correct order
      for (TLinEdgeLink edgeLink : edgeLinks) {
        basicBuilder.addEdge(edgeLink);
      }

      return basicBuilder.build();
    }

    /**
     * Merge connecting edge links if they represent a single edge.
     */
    private void mergeEdgeLinks() {
      List<TLinEdgeLink> edgeLinks = this.edgeLinks;
      int i = 0;
      while (edgeLinks.size() > 1 && i < edgeLinks.size()) {
        TLinEdgeLink current = edgeLinks.get(i);
        TLinEdgeLink next = edgeLinks.get((i + 1) % edgeLinks.size());

        if (current.isInternal() && next.isInternal() ||
            current.getRingIndex() == next.getRingIndex() &&
            current.getFirstEdgeIndex() + current.getEdgeCount() == next.getFirstEdgeIndex()) {
          // merge edges
          current.increaseNodeCount(next.getNodeCount() - 1);  // do not duplicate begin/end point
          // Internal links carry no edge range, so their edge count is kept as it is.
          if (!current.isInternal()) {
            current.increaseEdgeCount(next.getEdgeCount());
          }
          edgeLinks.remove(next);
        } else {
          i++;
        }
      }
    }

    /**
     * Change the order of points and edge links to correspond with the order of edges in the linked rings.
     * This is done by starting the face ring with the start point of the edge link that comes first
     * (non-internal before internal, then by ring index, then by first edge index).
     */
    private void rotateToFirstEdgeLink() {
      int firstEdgeLinkIndex = -1;
      TLinEdgeLink firstEdgeLink = null;
      for (int i = 0; i < edgeLinks.size(); i++) {
        TLinEdgeLink edgeLink = edgeLinks.get(i);
        // The strict less-than comparison keeps the earliest link when two links compare equal.
        // The ordering puts outline links before internal links, then sorts by ring index, then by
        // first edge index.
        if (firstEdgeLink == null || compareEdgeLinks(edgeLink, firstEdgeLink) < 0) {
          firstEdgeLinkIndex = i;
          firstEdgeLink = edgeLink;
        }
      }
      if (firstEdgeLink == null) {
        return;
      }

      // The points and the link start indexes are rotated first, and then the link list itself is
      // rotated. This way the chosen link becomes both link 0 and the start at point 0.
      basicBuilder.rotate(firstEdgeLink.getStartIndex());
      // Only this builder's own link list is shifted here. basicBuilder.rotate shifts
      // basicBuilder's own list, which is still empty at this point.
      shiftEdgeLinks(edgeLinks, firstEdgeLink.getStartIndex(), basicBuilder.getPointCount());
      TLinCoreUtil.rotateList(edgeLinks, firstEdgeLinkIndex);
    }

    private static int compareEdgeLinks(TLinEdgeLink aEdgeLink1, TLinEdgeLink aEdgeLink2) {
      if (!aEdgeLink1.isInternal() && aEdgeLink2.isInternal()) {
        return -1;
      }
      if (aEdgeLink1.isInternal() && !aEdgeLink2.isInternal()) {
        return 1;
      }

      if (aEdgeLink1.getRingIndex() < aEdgeLink2.getRingIndex()) {
        return -1;
      }
      if (aEdgeLink1.getRingIndex() > aEdgeLink2.getRingIndex()) {
        return 1;
      }

      if (aEdgeLink1.getFirstEdgeIndex() < aEdgeLink2.getFirstEdgeIndex()) {
        return -1;
      }
      if (aEdgeLink1.getFirstEdgeIndex() > aEdgeLink2.getFirstEdgeIndex()) {
        return 1;
      }

      return 0;
    }

  }

  /**
   * Shifts the edgelinks to match the fact that the points have been rotated according to aNewFirstPointIndex
   */
  private static void shiftEdgeLinks(List<TLinEdgeLink> aEdgeLinks, int aNewFirstPointIndex, int aPointCount) {
    for (int i = 0; i < aEdgeLinks.size(); i++) {
      TLinEdgeLink oldEdgeLink = aEdgeLinks.get(i);
      TLinEdgeLink newEdgeLink = new TLinEdgeLink(
          oldEdgeLink.getRingIndex(),
          oldEdgeLink.getFirstEdgeIndex(),
          oldEdgeLink.getEdgeCount(),
          (oldEdgeLink.getStartIndex() - aNewFirstPointIndex + aPointCount) % aPointCount, oldEdgeLink.getNodeCount()
      );
      aEdgeLinks.set(i, newEdgeLink);
    }
  }

}

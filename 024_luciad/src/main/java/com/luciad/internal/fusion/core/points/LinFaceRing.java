package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MutablePoint;
import com.luciad.util.primitive.IntColumn;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A ring of points kept as parallel per-point lists (points, tiles, ids and optionally edgeSets),
 * all indexed by point position. Edge links mark index ranges along the ring, and those ranges
 * wrap past the last point back to 0.
 */
public class LinFaceRing
    implements FeatureStore,
               SurfaceFeatureView
{

    /** The set of points in this ring. */
    private PolygonShape points;
    /**
     * Holds the same object as points, seen as a Curve. The segment methods below delegate to it.
     */
    private com.luciad.shape.ILcdCurve shape;

    /** 
	 * For each point in this ring, the tile containing the point.
	 */
    private List<TileIndex> tiles;

    /**
	 * For each point in this ring, its id.
	 */
    private IntColumn ids;

    /**
     * Consecutive links share a node: a link's last node is the next link's start
     * (RingBuilder.build enforces this).
     */
    private List<EdgeLink> edgeLinks;

    /**
     * Null unless the RingBuilder was created with immutable true. Code that reads it must allow
     * for null.
     */
    private List<Set<FeatureElementId>> edgeSets;

    /**
     * The lists are stored as given, not copied, so the ring takes over the builder's lists.
     */
    LinFaceRing (PolygonShape points, List<TileIndex> tiles, IntColumn ids,
                 List<EdgeLink> edgeLinks, List<Set<FeatureElementId>> edgeSets) {
      this.points = points;
      this.shape = points;

      this.tiles = tiles;
      this.ids = ids;
      this.edgeLinks = edgeLinks;
      this.edgeSets = edgeSets;
    }

    /**
	Creates a deep copy of this linear face ring, or returns null if cloning is not supported.
	*/
    public LinFaceRing copy () {
      try {
      	// Object.clone gives a shallow copy; every mutable field is replaced below. If the class
      	// is not Cloneable this throws, and copy returns null.
      	LinFaceRing copy = (LinFaceRing) super.clone();
        copy.points = (PolygonShape) points.clone ();
        copy.shape = copy.points;
        copy.tiles = new ArrayList<TileIndex>(tiles);
        copy.ids = ids.copy();
        // Edge links are copied one by one, because removing and inserting points change them in place.
        copy.edgeLinks = new ArrayList<EdgeLink> (edgeLinks.size());
        for (EdgeLink link : edgeLinks) {
          copy.edgeLinks.add(new EdgeLink(link.getRingIndex(), link.getFirstEdgeIndex(), link.getEdgeCount(),
                                          link.getStartIndex(), link.getNodeCount()));
        }
        // When edgeSets is null, the copy keeps the null it got from the shallow clone.
        if (this.edgeSets != null) {
          copy.edgeSets = new ArrayList<Set<FeatureElementId>>();
          for(Set<FeatureElementId> edgeSet : edgeSets) {
            // Each set is copied so edits to the copy's sets leave the original alone. The
            // FeatureElementId elements themselves are shared.
            copy.edgeSets.add(new HashSet<FeatureElementId>(edgeSet));
          }
        }
        return copy;
      }
      catch (CloneNotSupportedException e) {
        return null;
      }
    }

    /** 
    Returns the tile containing the point at the given index 
    */
    public TileIndex getTile (int pointIndex) {
      return tiles.get(pointIndex);
    }

    @Override
    public int getAnchorLink(int index) {
      return ids.getInt(index);
    }

    public List<EdgeLink> getEdgeLinks() {
      return edgeLinks;
    }

    /**
     * Returns the first link whose range holds the point, or null if no link does.
     */
    public EdgeLink findEdgeAt(int pointIndex) {
      for (EdgeLink link : edgeLinks) {
        if (isInEdge(link, pointIndex)) {
          return link;
        }
      }
      return null;
    }

    public boolean isInEdge(EdgeLink link, int pointIndex) {
      // The count passed is nodeCount - 1, which leaves out the link's last node. That node is
      // shared with the next link's start, so it is attributed to the next link.
      return FusionConverters.isInCyclicRange(link.getStartIndex(), link.getNodeCount() - 1, getPointCount(), pointIndex);
    }

    @Override
    public Set<FeatureElementId> getLinkedSets(int pointIndex) {
      // Null for every index when the ring was built without edge sets.
      return edgeSets == null? null : edgeSets.get(pointIndex);
    }

    @Override
    public void moveTo(int pointIndex, double x, double y, double z) {
      points.move3DPoint(pointIndex, x, y, z);
    }

    /** 
    Removes the point at the given index and adjusts the edge links accordingly.
    Fails if the point starts an edge or lies in an edge of at most two points.
    */
    @Override
    public void removeAnchor(int pointIndex) {
      // Taken before removal, so the cyclic range tests below use the old point count.
      int pointCount = getPointCount();

      // Adjust edge indexes
      for (EdgeLink link : edgeLinks) {
        int start = link.getStartIndex();
        int nodeCount = link.getNodeCount();

        // A link cannot lose the point its start index refers to.
        if (pointIndex == start) {
          throw new IllegalStateException("Attempted to remove edge start point");
        }

        // Adjust start indexes of edges to the right of the removed point
        if (start >= pointIndex) {
          link.setStartIndex(start - 1);
        }

        // Adjust the number of nodes in the edges containing the removed point
        if (FusionConverters.isInCyclicRange(start, nodeCount, pointCount, pointIndex)) {
          // Disallow removing of points on a line consisting of two points
          if (link.getNodeCount() <= 2) {
            throw new IllegalStateException("Attempted to remove point in edge with <= 2 points");
          }

          link.setNodeCount(nodeCount - 1);
        }
      }

      // Now we can remove the point
      points.removePointAt(pointIndex);
      // The per-point lists shrink at the same index so they stay aligned with points.
      ids.removeAt(pointIndex);
      tiles.remove(pointIndex);
      if (edgeSets != null) {
        edgeSets.remove(pointIndex);
      }
    }

    @Override
    public void setExtent(int pointIndex, double x, double y, double z) {
      // Inserts a new point before pointIndex. pointCount is read before the insert, so the range
      // tests use the old count.
      int pointCount = getPointCount();

      // Adjust indexes of edges after index by adding 1
      // If pointIndex and its predecessor are within an edge, adjust the number of points in that edge by adding 1
      for (EdgeLink link : edgeLinks) {
        int start = link.getStartIndex();
        int nodeCount = link.getNodeCount();
        // A link grows only when both pointIndex and its predecessor lie inside it, that is, when
        // the new point falls between two of its nodes.
        if (FusionConverters.isInCyclicRange(start, nodeCount, pointCount, pointIndex)
                && FusionConverters.isInCyclicRange(start, nodeCount, pointCount, getAnchorIndex(pointIndex, -1))) {
          link.setNodeCount(nodeCount + 1);
        }
        // A link starting exactly at pointIndex now starts at the point after the inserted one.
        if (start >= pointIndex) {
          link.setStartIndex(start + 1);
        }
      }

      // The points are inserted before tiles and edgeSets. At that moment tiles.get(pointIndex)
      // still reads the following point.
      points.insert3DPoint(pointIndex, x, y, z);
      ids.add(pointIndex, Integer.MAX_VALUE - 2);
      // Default the tile to that of the following point.
      tiles.add(pointIndex, tiles.get(pointIndex));
      // Default the element ids to those of the following point.
      if (edgeSets != null) {
        edgeSets.add(pointIndex, new HashSet<FeatureElementId>(edgeSets.get(pointIndex)));
      }
    }

    @Override
    public int getAnchorIndex(int pointIndex, int offset) {
      // offset % count is applied first, so any offset wraps. With 10 points, index 0 and offset
      // -1 give (0 + 10 - 1) % 10 = 9; offset -13 gives (0 + 10 - 3) % 10 = 7.
      return ((pointIndex + getPointCount() + offset % getPointCount()) % getPointCount());
    }

    public static RingBuilder newRingBuilder(boolean immutable, com.luciad.reference.ILcdGeoReference reference,
                                             String name, int edgeCount, int pointCount,
                                             boolean displayable, boolean normalize) {
      return new RingBuilder(immutable, reference, name, edgeCount, pointCount, displayable, normalize);
    }

    public static FaceBuilder newFaceBuilder(boolean immutable, com.luciad.reference.ILcdGeoReference reference,
                                             String name, int edgeCount, int pointCount,
                                             boolean displayable, boolean normalize) {
      return new FaceBuilder(immutable, reference, name, edgeCount, pointCount, displayable, normalize);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if ((obj == null) || (obj.getClass() != this.getClass()))
        return false;
      LinFaceRing test = (LinFaceRing) obj;
      // edgeSets and shape are not compared.
      return ((points.equals(test.points))
              && (ids.equals(test.ids))
              && (tiles.equals(test.tiles))
              && (edgeLinks.equals(test.edgeLinks)));
    }

    @Override
    public int hashCode() {
      // Uses only points, which equals also compares, so equal rings hash alike.
      return points.hashCode();
    }

    @Override
    public String toString() {
      return "TLinFaceRing{" +
              "Points=" + points +
              ", Tiles=" + tiles +
              ", Ids=" + ids +
              ", EdgeLinks=" + edgeLinks +
              '}';
    }

    // *******************************************************************
    // ** SHAPE IMPLEMENTATION **

    @Override
    public int getOrientation() {
      return points.getOrientation();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return points.getFocusPoint();
    }

    @Override
    public boolean contains2D(ILcdPoint ptn) {
      return points.contains2D(ptn);
    }

    @Override
    public boolean contains2D(double x, double y) {
      return points.contains2D(x, y);
    }

    @Override
    public boolean contains3D(ILcdPoint ptn) {
      return points.contains3D(ptn);
    }

    @Override
    public boolean contains3D(double x, double y, double z) {
      return points.contains3D(x, y, z);
    }

    @Override
    public com.luciad.shape.ILcdBounds getBounds() {
      return points.getBounds();
    }

    // *******************************************************************
    // ** GEODESIC POINT MAP IMPLEMENTATION **

    @Override
    public int getPointCount() {
      return points.getPointCount();
    }

    @Override
    public ILcdPoint getPoint(int pointIndex) throws IndexOutOfBoundsException {
      return points.getPoint(pointIndex);
    }

    @Override
    public double getX(int idx) {
      return points.getX(idx);
    }

    @Override
    public double getY(int idx) {
      return points.getY(idx);
    }

    @Override
    public double getZ(int idx) {
      return points.getZ(idx);
    }

    @Override
    public void getPointSFCT(int idx, MutablePoint ptmp) {
      points.getPointSFCT(idx, ptmp);
    }

    // *******************************************************************
    // ** GEODESIC SEGMENT MAP IMPLEMENTATION **

    @Override
    public ILcdPoint getStartPoint() {
      return shape.getStartPoint();
    }

    @Override
    public ILcdPoint getEndPoint() {
      return shape.getEndPoint();
    }

    @Override
    public double getStartTangent2D() {
      return shape.getStartTangent2D();
    }

    @Override
    public double getEndTangent2D() {
      return shape.getEndTangent2D();
    }

    @Override
    public double getTangent2D(double t) {
      return shape.getTangent2D(t);
    }

    @Override
    public double getLength2D(double minT, double maxT) {
      return shape.getLength2D(minT, maxT);
    }

    @Override
    public void computePointSFCT(double t, MutablePoint ptmp) {
      shape.computePointSFCT(t, ptmp);
    }

    @Override
    public String getInterpolation() {
      return shape.getInterpolation();
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint p0, ILcdPoint p1) {
      return shape.getLineSegmentIntersectionCount(p0, p1);
    }

    /**
     * Sums the edge counts of non-internal links. The result counts edges, not points.
     */
    public int getRingLength() {
      int lenth = 0;
      for (EdgeLink edge : edgeLinks) {
	if (edge.isInternal()) {
          continue;
        }
        lenth += edge.getEdgeCount();
      }
      return lenth;
    }

    /**
	 * Shifts the start index of every link back by the given index, modulo the number of points.
	 *
	 * Example:
	 * Given (position:startIndex,nodeCount):
	 * [0:1,2;1:3,4;2:7,4]
     * rotateEdgeStarts(list, 2, 11)
     * => [0:10,2;1:1,4;2:5,4]
     */
    static void rotateEdgeStarts(List<EdgeLink> list, int index, int numPoints) {
      // Each link is replaced by a new EdgeLink, so EdgeLink objects held elsewhere keep their old
      // start. start and index must lie in [0, numPoints) for the result to be non-negative.
      for (int i = 0; i < list.size(); i++) {
        EdgeLink edge = list.get(i);
        list.set(i, new EdgeLink(edge.getRingIndex(), edge.getFirstEdgeIndex(), edge.getEdgeCount(),
                                 (edge.getStartIndex() - index + numPoints) % numPoints, edge.getNodeCount()));
      }
    }

    /**
     * Delegates to copy, which returns null instead of throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
      return copy();
    }
}

/*
 * Wraps a polyline shape together with one node id per point and, optionally, one set of
 * FeatureElementId links per point, kept as three parallel sequences indexed by point. Geometry
 * queries are delegated to the shape. removeAnchor and setExtent edit the shape and the parallel
 * sequences together so the indices stay aligned. Instances come from PolylineBuilder, which
 * passes null links when it was not asked to track them, and the methods that edit or copy the
 * links skip them in that case.
 */
package com.luciad.internal.fusion.core.points;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MutablePoint;
import com.luciad.util.primitive.IntColumn;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Holds a polyline created from an edge or outline, with a node id and a set of node links per point.
 * Points can be inserted, moved and removed afterwards.
 */
public class LinkedPolyline implements SegmentIndex {
  private final int ringIndex;
  private final int edgeCount;
  private PolylineShape points;
  private int[] nodeIds;
  /**
   * Null when no links were collected; otherwise it holds one set per point.
   */
  private List<Set<FeatureElementId>> nodeLinks;

  LinkedPolyline(int ringIndex, int edgeCount, PolylineShape points, IntColumn nodeIds, List<Set<FeatureElementId>> nodeLinks) {
    this.ringIndex = ringIndex;
    this.edgeCount = edgeCount;
    this.points = points;
    this.nodeIds = nodeIds.toArray();
    this.nodeLinks = nodeLinks;
  }

  /**
   * The copy gets new instances of the points, the node ids, the link list and each link set; the
   * two final ints are carried over by clone.
   */
  public LinkedPolyline copy() {
    try {
      LinkedPolyline theCopy = (LinkedPolyline) super.clone();
      theCopy.points = (PolylineShape) points.clone();
      theCopy.nodeIds = nodeIds.clone();
      if (nodeLinks != null) {
        theCopy.nodeLinks = new ArrayList<>();
        for (Set<FeatureElementId> nodeLink : nodeLinks) {
          theCopy.nodeLinks.add(new HashSet<>(nodeLink));
        }
      }
      return theCopy;
    } catch (CloneNotSupportedException e) {
      // Shouldn't happen
      throw new RuntimeException(e);
    }
  }

  @Override
  public int getSegmentCount() {
    return ringIndex;
  }

  @Override
  public int getRingCount() {
    return edgeCount;
  }

  @Override
  public int getAnchorLink(int anchorIndex) {
    // The anchor index is a point index, since node ids run parallel to the points.
    return nodeIds[anchorIndex];
  }

  @Override
  public int getPointCount() {
    return points.getPointCount();
  }

  @Override
  public Set<FeatureElementId> getLinkedSets(int index) {
    return nodeLinks.get(index);
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    return points.getPoint(index);
  }

  @Override
  public double getX(int index) {
    return points.getX(index);
  }

  @Override
  public double getY(int index) {
    return points.getY(index);
  }

  @Override
  public double getZ(int index) {
    return points.getZ(index);
  }

  @Override
  public void getPointSFCT(int index, MutablePoint destination) {
    points.getPointSFCT(index, destination);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return points.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint point) {
    return points.contains2D(point);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return points.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint point) {
    return points.contains3D(point);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return points.contains3D(x, y, z);
  }

  @Override
  public ILcdBounds getBounds() {
    return points.getBounds();
  }

  @Override
  public void moveTo(int index, double x, double y, double z) {
    points.move3DPoint(index, x, y, z);
  }

  @Override
  public void removeAnchor(int index) {
    // All parallel sequences drop the same index, so node ids and links keep pointing at their
    // points.
    points.removePointAt(index);
    nodeIds = ArrayUtils.remove(nodeIds, index);
    if (nodeLinks != null) {
      nodeLinks.remove(index);
    }
  }

  @Override
  public void setExtent(int index, double x, double y, double z) {
    points.insert3DPoint(index, x, y, z);
    // Inserted points carry NODE_ID_LIMIT rather than an id taken from a neighbour.
    nodeIds = ArrayUtils.add(nodeIds, index, IdSupport.NODE_ID_LIMIT);
    // The inserted point gets a copy of the node links at that index, or of the last point when appending
    if (nodeLinks != null) {
      // The point is already in the shape but not yet in nodeLinks, so nodeLinks.size() still
      // counts the old points. With 4 points, inserting at 4 copies the links of point 3, and
      // inserting at 0 copies the current point 0. Inserting into an empty list gives source -1
      // and an empty set.
      int source = index < nodeLinks.size() ? index : index - 1;
      nodeLinks.add(index, source >= 0 ? new HashSet<>(nodeLinks.get(source)) : new HashSet<>());
    }
  }

  @Override
  public int getAnchorIndex(int anchorIndex, int idIndex) {
    // Offsets an anchor by idIndex and keeps the result within the points: with 5 points, 3 + 1
    // gives 4, while 3 + 2 or 0 - 1 gives -1.
    int result = anchorIndex + idIndex;
    if (result < 0 || result > getPointCount() - 1) {
      return -1;
    } else {
      return result;
    }
  }

  @Override
  public void computePointSFCT(double t, MutablePoint result) {
    points.computePointSFCT(t, result);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return points.getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return points.getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return points.getInterpolation();
  }

  @Override
  public double getLength2D(double t1, double t2) {
    return points.getLength2D(t1, t2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint ptSegURPtrm1, ILcdPoint ptSegURPtrm2) {
    return points.getLineSegmentIntersectionCount(ptSegURPtrm1, ptSegURPtrm2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return points.getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return points.getStartTangent2D();
  }

  @Override
  public double getTangent2D(double t) {
    return points.getTangent2D(t);
  }

  /**
   * Equality covers the two counts, the node ids and the points, but not the node links.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    LinkedPolyline that = (LinkedPolyline) o;

    if (edgeCount != that.edgeCount) {
      return false;
    }
    if (ringIndex != that.ringIndex) {
      return false;
    }
    if (!Arrays.equals(nodeIds, that.nodeIds)) {
      return false;
    }
    if (!points.equals(that.points)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Points are left out of the hash; equal objects still hash alike, since every hashed field is
    // also compared in equals.
    int result = ringIndex;
    result = 31 * result + edgeCount;
    result = 31 * result + Arrays.hashCode(nodeIds);
    return result;
  }

  public static PolylineBuilder newPolylineBuilder(boolean copyPropertyAndShapeRef, com.luciad.reference.ILcdGeoReference reference, String idSuffix, int ringIndex, int firstEdgeIndex, int capacity,
                                                   boolean has3DPositions, boolean withM) {
    return new PolylineBuilder(copyPropertyAndShapeRef, reference, idSuffix, ringIndex, firstEdgeIndex, capacity, has3DPositions, withM);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, which wraps any CloneNotSupportedException in a RuntimeException, so none
    // escapes here.
    return copy();
  }
}

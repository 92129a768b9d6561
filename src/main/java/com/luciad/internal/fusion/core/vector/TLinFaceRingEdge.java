/*
 * Exposes one contiguous run of a face ring's points, described by an edge link, as an editable
 * edge. Point reads go through the nested point list. It adds the edge link's start index to each
 * edge-local index and wraps the result around the ring's point count, so the edge reads the
 * ring's points instead of holding coordinates of its own. Geometric queries such as bounds,
 * containment, tangents and lengths are answered by a polyline that the point-list builder creates
 * over that same point list, with the given reference and interpolation. The point count follows
 * the edge link's node count, so the edge link must stay consistent with the ring.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.Set;

public class TLinFaceRingEdge implements ILinEdge {

  private final FaceRingPointList pointList;
  private final ILinEditablePolyline polyline;

  /**
   * Bounds caching is on by default; the five-argument constructor lets a caller turn it off.
   */
  public TLinFaceRingEdge(TLinFaceRing aFaceRing, TLinEdgeLink aEdgeLink, ILcdGeoReference aGeoReference, String aInterpolation) {
    this(aFaceRing, aEdgeLink, aGeoReference, aInterpolation, true);
  }

  /**
   * The polyline is built over the point list created on the previous line, so both fields work on
   * the same ring points; aCacheBounds is passed on to the builder.
   */
  public TLinFaceRingEdge(TLinFaceRing aFaceRing, TLinEdgeLink aEdgeLink, ILcdGeoReference aGeoReference, String aInterpolation, boolean aCacheBounds) {
    this.pointList = new FaceRingPointList(aFaceRing, aEdgeLink);
    this.polyline = ALinPointListBuilder.createPolyline(aGeoReference, aInterpolation, aCacheBounds, pointList);
  }

  @Override
  public TLinFaceRingEdge clone() {
    throw new UnsupportedOperationException();
  }

  public TLinFaceRing getFaceRing() {
    return pointList.getFaceRing();
  }

  public TLinEdgeLink getEdgeLink() {
    return pointList.getEdgeLink();
  }

  @Override
  public int getPointCount() {
    return pointList.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return pointList.getPoint(aIndex);
  }

  @Override
  public double getX(int aIndex) {
    return pointList.getX(aIndex);
  }

  @Override
  public double getY(int aIndex) {
    return pointList.getY(aIndex);
  }

  @Override
  public double getZ(int aIndex) {
    return pointList.getZ(aIndex);
  }

  @Override
  public void getPointSFCT(int index, ILcd3DEditablePoint aPointSFCT) {
    pointList.getPointSFCT(index, aPointSFCT);
  }

  @Override
  public int getPointId(int aPointIndex) {
    return pointList.getPointId(aPointIndex);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return polyline.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aILcdPoint) {
    return polyline.contains2D(aILcdPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return polyline.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aILcdPoint) {
    return polyline.contains3D(aILcdPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return polyline.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return polyline.getBounds();
  }

  @Override
  public int getFirstEdgeIndex() {
    return pointList.getEdgeLink().getFirstEdgeIndex();
  }

  @Override
  public int getEdgeCount() {
    return pointList.getEdgeLink().getEdgeCount();
  }

  @Override
  public Set<TLinFeatureElementId> getFeatureElementIds(int aPointIndex) {
    return pointList.getFeatureElementIds(aPointIndex);
  }

  @Override
  public void movePoint(int index, double x, double y, double z) {
    polyline.move3DPoint(index, x, y, z);
  }

  @Override
  public void removePoint(int index) {
    polyline.removePointAt(index);
  }

  @Override
  public void insertPoint(int index, double x, double y, double z) {
    polyline.insert3DPoint(index, x, y, z);
  }

  @Override
  public int getPointIndex(int index, int direction) {
    // Steps to a neighbouring point without wrapping, unlike the ring index mapping. With 5
    // points, index 4 and direction 1 give 5, which is out of range, so -1 is returned; index 0
    // and direction -1 also give -1.
    int pointIndex = index + direction;
    return (pointIndex >= 0 && pointIndex < getPointCount()) ? pointIndex : -1;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    TLinFaceRingEdge that = (TLinFaceRingEdge) aO;

    if (!pointList.equals(that.pointList)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return pointList.hashCode();
  }

  @Override
  public void computePointSFCT(double aT, ILcd3DEditablePoint aPointSFCT) {
    polyline.computePointSFCT(aT, aPointSFCT);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return polyline.getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return polyline.getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return polyline.getInterpolation();
  }

  @Override
  public double getLength2D(double aT1, double aT2) {
    return polyline.getLength2D(aT1, aT2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return polyline.getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return polyline.getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return polyline.getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aT) {
    return polyline.getTangent2D(aT);
  }

  /**
   * A view over the face ring that holds no coordinates of its own; every indexed call maps the
   * edge-local index to a ring index before delegating to the ring.
   */
  private static class FaceRingPointList implements ILinEditablePointList {
    private final TLinFaceRing faceRing;
    private final TLinEdgeLink edgeLink;

    public FaceRingPointList(TLinFaceRing aFaceRing, TLinEdgeLink aEdgeLink) {
      this.faceRing = aFaceRing;
      this.edgeLink = aEdgeLink;
    }

    /**
     * Translations and 2D edits are not supported; only 3D moves, inserts and removals are passed
     * on to the ring.
     */
    public void translate3D(double aDx, double aDy, double aDz) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
      faceRing.movePoint(toSourceIndex(aIndex), aX, aY, aZ);
    }

    public void translate3DPoint(int aIndex, double aDx, double aDy, double aDz) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
      // The node count is recorded first so the check below can confirm that the ring's insertion
      // also grew this edge link. If the count is unchanged, getPointCount would not cover the new
      // point, so an AssertionError is thrown.
      int nodeCount = edgeLink.getNodeCount();
      faceRing.insertPoint(toSourceIndex(aIndex), aX, aY, aZ);
      if (edgeLink.getNodeCount() == nodeCount) {
        throw new AssertionError("Edge link not updated");
      }
    }

    @Override
    public void removePointAt(int aIndex) {
      faceRing.removePoint(toSourceIndex(aIndex));
    }

    public void translate2D(double aDx, double aDy) {
      throw new UnsupportedOperationException();
    }

    public void move2DPoint(int aIndex, double aX, double aY) {
      throw new UnsupportedOperationException();
    }

    public void translate2DPoint(int aIndex, double aDx, double aDy) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void insert2DPoint(int aIndex, double aX, double aY) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getPointCount() {
      // The edge's point count is the edge link's node count, not the ring's point count.
      return edgeLink.getNodeCount();
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return faceRing.getPoint(toSourceIndex(aIndex));
    }

    @Override
    public double getX(int aIndex) {
      return faceRing.getX(toSourceIndex(aIndex));
    }

    @Override
    public double getY(int aIndex) {
      return faceRing.getY(toSourceIndex(aIndex));
    }

    @Override
    public double getZ(int aIndex) {
      return faceRing.getZ(toSourceIndex(aIndex));
    }

    @Override
    public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
      faceRing.getPointSFCT(toSourceIndex(aIndex), aPointSFCT);
    }

    public int getPointId(int aIndex) {
      return faceRing.getPointId(toSourceIndex(aIndex));
    }

    // Maps an index within this edge to the index within the whole face ring, wrapping around.
    private int toSourceIndex(int aIndex) {
      // With a start index of 8 on a ring of 10 points, edge index 3 maps to (8 + 3) % 10 = 1, so
      // an edge can run past the ring's last point and continue at its first.
      return (edgeLink.getStartIndex() + aIndex) % faceRing.getPointCount();
    }

    public TLinFaceRing getFaceRing() {
      return faceRing;
    }

    public TLinEdgeLink getEdgeLink() {
      return edgeLink;
    }

    public Set<TLinFeatureElementId> getFeatureElementIds(int aPointIndex) {
      return faceRing.getFeatureElementIds(toSourceIndex(aPointIndex));
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      FaceRingPointList that = (FaceRingPointList) aO;

      if (!edgeLink.equals(that.edgeLink)) return false;
      if (!faceRing.equals(that.faceRing)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Combines the same two fields that equals compares, so equal lists hash alike.
      int result = faceRing.hashCode();
      result = 31 * result + edgeLink.hashCode();
      return result;
    }
  }
}

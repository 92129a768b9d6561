package com.luciad.internal.fusion.core.vector;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Default implementation of <code>ILinEdge</code>. To create instances use
 * {@link #newBuilder(boolean, com.luciad.reference.ILcdGeoReference, String, int, int, int, boolean, boolean)}
 */
public class TLinEdge implements ILinEdge {
  /**
   * pointIds and featureElementIds run parallel to the polyline points, one entry per point.
   * featureElementIds is null when the builder did not track ids.
   */
  private final int firstEdgeIndex;
  private final int edgeCount;
  private ILinEditablePolyline polyline;
  private int[] pointIds;
  private List<Set<TLinFeatureElementId>> featureElementIds;

  /**
   * Constructor.
   *
   * @param aFirstEdgeIndex   The index of the outline edge on which the first vertex of this edge lies.
   * @param aEdgeCount        The number of outlines edges covered by this edge.
   * @param aPolyline         The polyline of the edge. It is not copied.
   * @param aPointIds         The point ids.
   * @param aFeatureElementIds The ids of the feature elements that map to the points
   */
  private TLinEdge(int aFirstEdgeIndex, int aEdgeCount, ILinEditablePolyline aPolyline, ILcdIntList aPointIds, List<Set<TLinFeatureElementId>> aFeatureElementIds) {
    firstEdgeIndex = aFirstEdgeIndex;
    edgeCount = aEdgeCount;
    polyline = aPolyline;
    // The ids are copied into an array, so later builder changes do not reach them. The feature id
    // list is kept as given.
    pointIds = aPointIds.toIntArray();
    featureElementIds = aFeatureElementIds;
  }

  @Override
  public TLinEdge clone() {
    try {
      // shallow copy
      TLinEdge clone = (TLinEdge) super.clone();
      // deep copy
      clone.polyline = (ILinEditablePolyline) polyline.clone();
      clone.pointIds = pointIds.clone();
      if (featureElementIds != null) {
        clone.featureElementIds = new ArrayList<Set<TLinFeatureElementId>>();
        for (Set<TLinFeatureElementId> features : featureElementIds) {
          clone.featureElementIds.add(new HashSet<TLinFeatureElementId>(features));
        }
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e); //Should never go here
    }
  }

  @Override
  public int getFirstEdgeIndex() {
    return firstEdgeIndex;
  }

  @Override
  public int getEdgeCount() {
    return edgeCount;
  }

  /**
   * Returns the point id of a point.
   *
   * @param aIndex the index of the point
   * @return the point id
   */
  @Override
  public int getPointId(int aIndex) {
    return pointIds[aIndex];
  }

  /**
   * Returns the number of points in this edge.
   *
   * @return the number of points
   */
  @Override
  public int getPointCount() {
    return polyline.getPointCount();
  }

  /**
   * Returns all the feature elements of a given point.
   *
   * @param aIndex the index of the point
   * @return a set with all the feature element ids
   */
  @Override
  public Set<TLinFeatureElementId> getFeatureElementIds(int aIndex) {
    // Only valid for edges built with feature element id tracking.
    return featureElementIds.get(aIndex);
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return polyline.getPoint(aIndex);
  }

  @Override
  public double getX(int aIndex) {
    return polyline.getX(aIndex);
  }

  @Override
  public double getY(int aIndex) {
    return polyline.getY(aIndex);
  }

  @Override
  public double getZ(int aIndex) {
    return polyline.getZ(aIndex);
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    polyline.getPointSFCT(aIndex, aPointSFCT);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return polyline.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return polyline.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return polyline.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return polyline.contains3D(aPoint);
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
  public void movePoint(int aIndex, double aX, double aY, double aZ) {
    polyline.move3DPoint(aIndex, aX, aY, aZ);
  }

  @Override
  public void removePoint(int aIndex) {
    // The three per-point structures must stay aligned, so every removal touches all of them.
    polyline.removePointAt(aIndex);
    pointIds = ArrayUtils.remove(pointIds, aIndex);
    if (featureElementIds != null) {
      featureElementIds.remove(aIndex);
    }
  }

  @Override
  public void insertPoint(int aIndex, double aX, double aY, double aZ) {
    polyline.insert3DPoint(aIndex, aX, aY, aZ);
    // Set new point id to invalid value.
    pointIds = ArrayUtils.add(pointIds, aIndex, Integer.MAX_VALUE - 2);
    // Read before the list insert, so this is the set of the point that will follow the new one, or
    // of the last point when appending. The new point takes a copy of it.
    if (featureElementIds != null) {
      int source = aIndex < featureElementIds.size() ? aIndex : aIndex - 1;
      featureElementIds.add(aIndex, source >= 0 ? new HashSet<TLinFeatureElementId>(featureElementIds.get(source)) : new HashSet<TLinFeatureElementId>());
    }
  }

  /**
   * Finds the index of the point at a given offset from a given index.
   *
   * @param aIndex  The index.
   * @param aOffset The offset from the given index.
   * @return The index of the point found, or -1 if none found or the index would be out of range.
   */
  @Override
  public int getPointIndex(int aIndex, int aOffset) {
    int pointIndex = aIndex + aOffset;
    // Example with 5 points: index 3 with offset 2 gives 5, which is out of range, so -1 is
    // returned; offset -3 gives 0.
    return pointIndex >= 0 && pointIndex <= getPointCount() - 1 ? pointIndex : -1;
  }

  /**
   * Sets the coordinates in <code>aPointSFCT</code> to the location
   * at the given parameter on the polyline.
   *
   * @param aParam      parameter value
   * @param aPointSFCT The point in which to store the coordinates.
   */
  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    polyline.computePointSFCT(aParam, aPointSFCT);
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
  public double getLength2D(double aParam1, double aParam2) {
    return polyline.getLength2D(aParam1, aParam2);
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
  public double getTangent2D(double aParam) {
    return polyline.getTangent2D(aParam);
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinEdge edge = (TLinEdge) o;

    if (edgeCount != edge.edgeCount) {
      return false;
    }
    if (firstEdgeIndex != edge.firstEdgeIndex) {
      return false;
    }
    if (!Arrays.equals(pointIds, edge.pointIds)) {
      return false;
    }
    if (!polyline.equals(edge.polyline)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = firstEdgeIndex;
    result = 31 * result + edgeCount;
    result = 31 * result + Arrays.hashCode(pointIds);
    return result;
  }

  /**
   * Returns a builder for TLinEdge.
   *
   * @param aTrackFeatureElementIds <code>True</code> if feature element ids are tracked by the builder.
   * @param aGeoReference           The geo reference to use by the builder.
   * @param aInterpolation          The interpolation to use by the builder.
   * @param aFirstEdgeIndex         The index of the outline edge on which the first vertex of this edge lies.
   * @param aEdgeCount              The number of outlines edges covered by this edge.
   * @param aNodeCount              The number of nodes in this edge.
   * @param aCacheBounds            if the bounds of this edge need to be updated when adding points
   * @param aLightweight            the edge implementation must minimize memory usage at the cost of performance
   * @return a builder for a {@link TLinEdge}.
   */
  public static Builder newBuilder(boolean aTrackFeatureElementIds, ILcdGeoReference aGeoReference, String aInterpolation, int aFirstEdgeIndex, int aEdgeCount,
                                   int aNodeCount, boolean aCacheBounds, boolean aLightweight) {
    return new Builder(aTrackFeatureElementIds, aGeoReference, aInterpolation, aFirstEdgeIndex, aEdgeCount, aNodeCount, aCacheBounds, aLightweight);
  }

  /**
   * Builds a {@link TLinEdge} instance.
   */
  public static class Builder {
    private final int firstEdgeIndex;
    private final int edgeCount;
    /**
     * Parallel per-point lists; aNodeCount only sets their initial capacity.
     */
    private final TLcdIntArrayList pointIds;
    private final ILin3DPointListBuilder<ILinEditablePolyline> pointListBuilder;
    private final List<Set<TLinFeatureElementId>> featureElementIds;

    private Builder(boolean aTrackFeatureElementIds, ILcdGeoReference aGeoReference, String aInterpolation, int aFirstEdgeIndex, int aEdgeCount, int aNodeCount,
                    boolean aCachedBounds, boolean aLightweight) {
      firstEdgeIndex = aFirstEdgeIndex;
      edgeCount = aEdgeCount;
      pointListBuilder = ALinPointListBuilder.newPolylineBuilder(aGeoReference, aInterpolation, aCachedBounds, aLightweight, aNodeCount);
      pointIds = new TLcdIntArrayList(aNodeCount);
      // With tracking off this stays null, and the feature ids passed to addPoint are dropped.
      featureElementIds = aTrackFeatureElementIds ? new ArrayList<Set<TLinFeatureElementId>>(aNodeCount) : null;
    }

    /**
     * Adds a point to the sequence of points that make up the edge.
     *
     * @param aId             The point id
     * @param aPoint          The point
     * @param aFeatureIds     The feature element ids
     * @return This builder for call chaining.
     */
    public Builder addPoint(int aId, ILcdPoint aPoint, Set<TLinFeatureElementId> aFeatureIds) {
      // The id and the point are always appended together, so id i belongs to point i.
      pointIds.addInt(aId);
      pointListBuilder.addPoint(aPoint);
      if (featureElementIds != null) {
        featureElementIds.add(aFeatureIds);
      }
      return this;
    }

    /**
     * Adds a point to the sequence of points that make up the edge.
     *
     * @param aId             The point id
     * @param aX              The location of the point along the X axis.
     * @param aY              The location of the point along the Y axis.
     * @param aZ              The location of the point along the Z axis.
     * @param aFeatureElementIds     The feature element ids
     * @return This builder for call chaining.
     */
    public Builder addPoint(int aId, double aX, double aY, double aZ, Set<TLinFeatureElementId> aFeatureElementIds) {
      pointIds.addInt(aId);
      pointListBuilder.addPoint(aX, aY, aZ);
      if (featureElementIds != null) {
        featureElementIds.add(aFeatureElementIds);
      }
      return this;
    }

    public int getPointCount() {
      return pointListBuilder.getPointCount();
    }

    protected ILcdGeoReference getGeoReference() {
      return pointListBuilder.getGeoReference();
    }

    /**
     * Creates an instance of {@link TLinEdge} using the data present in the builder.
     *
     * @return An instance of {@link TLinEdge} using the data present in the builder.
     */
    public TLinEdge build() {
      // The feature id list is handed over without copying. Adding points after build would change
      // the built edge's feature ids but not its point ids, so the builder should not be used
      // after build.
      return new TLinEdge(firstEdgeIndex, edgeCount, pointListBuilder.build(), pointIds, featureElementIds);
    }
  }
}

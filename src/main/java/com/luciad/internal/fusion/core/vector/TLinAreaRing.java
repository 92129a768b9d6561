package com.luciad.internal.fusion.core.vector;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdShapeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Model of a face ring.
 * <p>
 * The face ring is constructed by adding sub edges, kept sorted by the first edge index of their edge link.
 * </p>
 * <p>
 * This class is not thread-safe.
 * </p>
 */
public class TLinAreaRing extends ALcdShapeList {

  // Orders face ring edges by the first edge index of their edge link.
  private final static Comparator<TLinFaceRingEdge> edgeOrderComparator = new Comparator() {
    // Two edges with the same first edge index compare as equal. add and remove therefore treat
    // them as the same edge, whatever their face ring.
    public int compareEdges(TLinFaceRingEdge aEdge1, TLinFaceRingEdge aEdge2) {
      return aEdge1.getEdgeLink().getFirstEdgeIndex() - aEdge2.getEdgeLink().getFirstEdgeIndex();
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compareEdges((TLinFaceRingEdge) o1, (TLinFaceRingEdge) o2);
    }
  };

  private final ILcdGeoReference fGeoReference;
  private final String fInterpolation;

  private final int ringIndex;
  private ArrayList<TLinFaceRingEdge> edges;

  /**
   * Constructor.
   *
   * @param aRingIndex The ring index for which this face ring is used.
   * @param aGeoReference The geo reference of the sub edges.
   * @param aInterpolation The interpolation that added face rings must have.
   */
  public TLinAreaRing(int aRingIndex, ILcdGeoReference aGeoReference, String aInterpolation) {
    ringIndex = aRingIndex;
    fGeoReference = aGeoReference;
    fInterpolation = aInterpolation;
    edges = new ArrayList<TLinFaceRingEdge>();
  }

  /**
   * Instances cannot be cloned; this always throws.
   */
  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  public int getRingIndex() {
    return ringIndex;
  }

  public void add(TLinFaceRing aFaceRing, TLinEdgeLink aEdgeLink) {
    // All edges of a ring share one interpolation and one ring index; mismatches are rejected
    // before any change is made.
    if (!aFaceRing.getInterpolation().equals(fInterpolation)) {
      throw new IllegalArgumentException("Interpolation of face ring does not match: " +
                                         aFaceRing.getInterpolation() + ", expected: " + fInterpolation);
    }
    if (aEdgeLink.getRingIndex() != ringIndex) {
      throw new IllegalArgumentException("Ring indexes do not match");
    }
    TLinFaceRingEdge edge = new TLinFaceRingEdge(aFaceRing, aEdgeLink, fGeoReference, fInterpolation);

    // Find the insert location.
    int index = ~Collections.binarySearch(edges, edge, edgeOrderComparator);
    if (index < 0) {
      throw new IllegalArgumentException("Edge already added");
    }
    edges.add(index, edge);

    // Called after every change to the edge list so the inherited shape-list state is refreshed.
    invalidateObject();
  }

  /**
   * Removes a previously added sub edge.
   *
   * @param aFaceRing The face ring.
   * @param aEdgeLink The edge link of the sub edge.
   * @throws IllegalArgumentException if the edge link was not previously added.
   */
  public void remove(TLinFaceRing aFaceRing, TLinEdgeLink aEdgeLink) {

    // Only the first edge index of aEdgeLink takes part in the lookup, so aFaceRing does not
    // decide which edge is removed.
    TLinFaceRingEdge edge = new TLinFaceRingEdge(aFaceRing, aEdgeLink, fGeoReference, fInterpolation);

    int index = Collections.binarySearch(edges, edge, edgeOrderComparator);
    if (index < 0) {
      throw new IllegalArgumentException("Edge not added");
    }

    edges.remove(index);
    invalidateObject();
  }

  @Override
  public int getShapeCount() {
    return edges.size();
  }

  @Override
  public TLinFaceRingEdge getShape(int aIndex) throws IndexOutOfBoundsException {
    return edges.get(aIndex);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    TLinAreaRing that = (TLinAreaRing) aObject;

    if (ringIndex != that.ringIndex) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ringIndex;
    return result;
  }
}

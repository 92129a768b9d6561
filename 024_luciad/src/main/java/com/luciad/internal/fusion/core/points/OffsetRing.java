/*
 * View of a LinFaceRing whose point 0 is the edge link's start index; point i maps to ring point
 * (start + i) modulo the ring's point count. The link's node count sets the number of points, so
 * the view can cover fewer points than the ring. Reads, 3D moves, inserts and removals forward to
 * the ring at the mapped index, while every translate and 2D edit throws
 * UnsupportedOperationException. Equality and hash use the ring and the link.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.MutablePoint;
import java.util.Set;

/**
 * A translation of a {@link LinFaceRing}
 */
class OffsetRing implements PointList {
  private final LinFaceRing ring;
  private final EdgeLink link;

  public OffsetRing(LinFaceRing ring, EdgeLink link) {
    this.ring = ring;
    this.link = link;
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void move3DPoint(int aPointIndex, double aNewX, double aNewY, double aNewZ) {
    // Edits go straight to the shared ring, so other views of the same ring see them.
    ring.moveTo(toRingIndex( aPointIndex ), aNewX, aNewY, aNewZ);
  }

  public void translate3DPoint(int aPointIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void insert3DPoint(int aPointIndex, double aX, double aY, double aZ) {
    // Depends on setExtent updating the link's node count; an unchanged count raises
    // AssertionError.
    int nodeCount0 = link.getNodeCount();
    ring.setExtent(toRingIndex( aPointIndex ), aX, aY, aZ);
    int nodeCount1 = link.getNodeCount();

    if (nodeCount1 == nodeCount0) {
      throw new AssertionError("Edge link not updated");
    }
  }

  @Override
  public void removePointAt(int aPointIndex) {
    ring.removeAnchor(toRingIndex(aPointIndex));
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    throw new UnsupportedOperationException();
  }

  public void move2DPoint(int aPointIndex, double aNewX, double aNewY) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int aPointIndex, double aDeltaX, double aDeltaY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void insert2DPoint(int aPointIndex, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getPointCount() {
    // Counted from the link, not the ring.
    return link.getNodeCount();
  }

  @Override
  public ILcdPoint getPoint(int aPointIndex) throws IndexOutOfBoundsException {
    return ring.getPoint( toRingIndex(aPointIndex) );
  }

  @Override
  public double getX(int aPointIndex) {
    return ring.getX(toRingIndex(aPointIndex));
  }

  @Override
  public double getY(int aPointIndex) {
    return ring.getY(toRingIndex(aPointIndex));
  }

  @Override
  public double getZ(int aPointIndex) {
    return ring.getZ(toRingIndex(aPointIndex));
  }

  @Override
  public void getPointSFCT(int aPointIndex, MutablePoint aDestination) {
    ring.getPointSFCT(toRingIndex(aPointIndex), aDestination);
  }

  public int getEdgeLink(int aIndex) {
    return ring.getAnchorLink(toRingIndex(aIndex));
  }

  private int toRingIndex(int aPointIndex) {
    // Wraps around the ring: with start 5 and 8 ring points, index 4 maps to (5 + 4) % 8 = 1.
    return (link.getStartIndex() + aPointIndex) % ring.getPointCount();
  }

  public LinFaceRing getRing() {
    return ring;
  }

  public EdgeLink getLink() {
    return link;
  }

  public Set<FeatureElementId> getElementIds(int index) {
    return ring.getLinkedSets(toRingIndex(index));
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    OffsetRing that = (OffsetRing)o;

    // Uses the same two fields as hashCode, so equal views hash alike.
    if ( !link.equals( that.link ) ) return false;
    if ( !ring.equals( that.ring ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = ring.hashCode();
    result = 31 * result + link.hashCode();
    return result;
  }
}

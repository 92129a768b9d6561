/*
 * A node of a doubly linked chain of points: a node with a next node stands for the segment to it,
 * and a node with neither neighbor is an isolated point. The index tells which input shape the
 * node belongs to (0 or 1). Both RelationMatrix objects are indexed by shape, so getOtherIndex
 * reads the other shape's state. Nodes that meet at a shared point refer to one Contour through
 * starBundle.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * A point in a segment list or (possibly isolated) point. The point represents the beginning of an outgoing line segment.
 */
class Edge {

  /**
   * Relations at the point itself; boundary[other] records whether the other shape's boundary
   * covers this point.
   */
  final private RelationMatrix flags;
  /**
   * Relations of the outgoing segment and its sides, kept per shape index.
   */
  final private RelationMatrix neighborFlags;
  private ILcdPoint point;
  private int index;
  private Edge next = null;
  private Edge prev = null;
  private Edge partner = null;
  private boolean partnerInside = false;
  private boolean marked = false;
  private String ringId;
  private String tag;
  private VertexState attributes;
  private Contour starBundle = null;

  public Edge(int aIndex, ILcdPoint apt) {
    attributes = new VertexState();
    flags = new RelationMatrix();
    neighborFlags = new RelationMatrix();
    index = aIndex;
    point = apt;
  }

  public boolean isCovered() {
    return flags.boundary[getOtherIndex()];
  }

  public void setCovered(boolean covered) {
    flags.boundary[getOtherIndex()] = covered;
  }

  public void setLocalCovered(boolean covered) {
    flags.boundary[index] = covered;
  }

  public ILcdPoint getPoint() {
    return point;
  }

  public RelationMatrix getFlags() {
    return flags;
  }

  public RelationMatrix getNeighborFlags() {
    return neighborFlags;
  }

  public boolean isOtherCovered() {
    return neighborFlags.boundary[getOtherIndex()];
  }

  public void setOwnFlags(boolean boundary, boolean interior, boolean exterior) {
    neighborFlags.boundary[index] = boundary;
    neighborFlags.interior[index] = interior;
    neighborFlags.exterior[index] = exterior;
  }

  public void setOtherFlags(boolean boundary, boolean interior, boolean exterior) {
    neighborFlags.boundary[getOtherIndex()] = boundary;
    neighborFlags.interior[getOtherIndex()] = interior;
    neighborFlags.exterior[getOtherIndex()] = exterior;
  }

  int getIndex() {
    return index;
  }

  /**
   * Any index other than 0 maps to 0, so only 0 and 1 are meaningful.
   */
  int getOtherIndex() {
    return index == 0 ? 1 : 0;
  }

  /**
   * Returns the node that owns the segment in a direction: this node going forward (null at a
   * chain end), and the previous node for any other value.
   */
  Edge neighbor(int direction) {
    if (direction == 1 && this.next == null) {
      return null;
    } else {
      return direction == 1 ? this : prev;
    }
  }

  public Contour getStarBundle() {
    return starBundle;
  }

  public void setStarBundle(Contour bundle) {
    starBundle = bundle;
  }

  /**
   * True when at least one side of this shape's own segment has been classified.
   */
  boolean isFilled() {
    return neighborFlags.interior[index] || neighborFlags.exterior[index];
  }

  boolean isOtherFilled() {
    return neighborFlags.interior[getOtherIndex()] || neighborFlags.exterior[getOtherIndex()];
  }

  /**
   * Text form: the coordinates, then location letters for the other shape's coverage at this
   * point, along the segment and at the next point, then the shape index, and U when the node is
   * marked.
   */
  public String toString() {
    if (this.next == null) {
      return "(" + this.point.getX() + " , " + this.point.getY() + ") "
             + EdgeCounter.locationLetter(this.flags.boundary[getOtherIndex()], true) + " "
             + this.index + (this.marked ? " U" : "");

    } else {
      return "(" + this.point.getX() + " , " + this.point.getY() + ") - "
             + "(" + this.next.point.getX() + " , " + this.next.point.getY() + ") "
             + EdgeCounter.locationLetter(this.flags.boundary[getOtherIndex()], true)
             + EdgeCounter.locationLetter(this.neighborFlags.boundary[getOtherIndex()], true)
             + EdgeCounter.locationLetter(this.next.flags.boundary[getOtherIndex()], true)
             + " "
             + this.index + (this.marked ? " U" : "");
    }
  }

  public Edge getPartner() {
    return partner;
  }

  public void setPartner(Edge aPartner, boolean aPartnerInside) {
    partner = aPartner;
    partnerInside = aPartnerInside;
  }

  public boolean isPartnerInside() {
    return partnerInside;
  }

  public Edge getNext() {
    return next;
  }

  public Edge getPrev() {
    return prev;
  }

  public void setNext(Edge n) {
    next = n;
  }

  public void setPrev(Edge p) {
    prev = p;
  }

  public String getRingId() {
    return ringId;
  }

  public void setRingId(String s) {
    ringId = s;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String s) {
    tag = s;
  }

  public boolean isMarked() {
    return marked;
  }

  public void setMarked(boolean mark) {
    this.marked = mark;
  }

  // An isolated point is represented by an edge with next and prev pointers both null.
  public boolean isIsolated() {
    return getNext() == null && getPrev() == null;
  }

  /**
   * True when the other shape's boundary runs along this segment and exactly one of its interior
   * and exterior flags is set.
   */
  public boolean isSplitBoundary() {
    return neighborFlags.boundary[getOtherIndex()] &&
           neighborFlags.interior[getOtherIndex()] !=
           neighborFlags.exterior[getOtherIndex()];
  }

  /**
   * @return true if this edge is part of the boundary but is not part of any other edge's boundary.
   */
  public boolean isSolitary() {
    // An uncovered point cannot be solitary, and a covered point with no bundle is an isolated
    // point.
    if (!isCovered()) {
      return false;
    } else if (starBundle == null) { // isolated point
      return true;
    } else if (starBundle != null) { // partially covered point
      // Any bundle edge from the other shape means the point is shared; for example, bundle
      // indexes 0, 0 for an index-0 node give true, while one index-1 edge gives false.
      for (int i = 0; i < starBundle.edgeCount(); i++) {
        if (starBundle.getEdge(i).getVertex().getIndex() != this.getIndex()) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Replaces the point with a new object instead of editing the current one.
   */
  public void setPoint(double xn, double yn) {
    this.point = new MutablePoint2D(xn, yn);
  }

  public VertexState getAttributes() {
    return attributes;
  }

  public void setAttributes(VertexState att) {
    attributes = att;
  }
}

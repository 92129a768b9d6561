package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Line segment that is part of a shape
 * The BundleStar contains all the directional edge ends that have this vertex as origin or destination
 */
class CGSegment {
  private ILcdPoint point;
  private IntersectionMatrix sideFlags = new IntersectionMatrix(); //input fill
  private IntersectionMatrix resultFlags = new IntersectionMatrix(); //on, left and right
  /**
   * Always 0 or 1; getOtherIndex maps any value other than 0 to 0.
   */
  private int shapeIndex;
  private CGSegment next = null;
  private CGSegment previous = null;
  /**
   * The twin (for dangling vertices only
   * the previous or next is likely to be also on the twin
   *
   * Dangling edge start
   * our next ---line--- other next
   * our prev -- (other prev)  find this from prev on the previous edge
   *
   * Dangling edge end
   * our next -- (other next) find this from next on the next edge
   * our prev --line--- other prev
   */
  private CGSegment twin = null;
  /**
   * Whether the twin runs in the opposite direction to this segment.
   */
  private boolean twinInverted = false;
  private boolean used = false;
  private CellFlags subBounds = new CellFlags();
  /**
   * Null until assigned; insertVertexAfter and isPureSegment handle null.
   */
  private TLinCGBundleStar bundleStar = null;

  public CGSegment(int aShapeIndex, ILcdPoint aPos) {
    shapeIndex = aShapeIndex;
    point = aPos;
  }

  public boolean isOnOther() {
    // True when this vertex lies on the other shape's boundary.
    return sideFlags.boundary[getOtherIndex()];
  }

  public void setOnOther(boolean aLocation) {
    sideFlags.boundary[getOtherIndex()] = aLocation;
  }

  public void setOn(boolean aLocation) {
    sideFlags.boundary[shapeIndex] = aLocation;
  }

  public ILcdPoint getPoint() {
    return point;
  }

  public IntersectionMatrix getSideFlags() {
    return sideFlags;
  }

  public IntersectionMatrix getResultFlags() {
    return resultFlags;
  }

  public boolean isResultOnOther() {
    return resultFlags.boundary[getOtherIndex()];
  }

  /**
   * Left is stored as interior and right as exterior; isFilled and isOnBoundaryOther read them
   * back that way.
   */
  public void setResult(boolean aOn, boolean aLeft, boolean aRight) {
    resultFlags.boundary[shapeIndex] = aOn;
    resultFlags.interior[shapeIndex] = aLeft;
    resultFlags.exterior[shapeIndex] = aRight;
  }

  public void setResultOnOther(boolean aOn, boolean aLeft, boolean aRight) {
    resultFlags.boundary[getOtherIndex()] = aOn;
    resultFlags.interior[getOtherIndex()] = aLeft;
    resultFlags.exterior[getOtherIndex()] = aRight;
  }

  int getShapeIndex() {
    return shapeIndex;
  }

  int getOtherIndex() {
    return shapeIndex == 0 ? 1 : 0;
  }

  /**
   * A segment runs from its vertex to next, so forward (1) the edge is this one and any other
   * direction gives the edge owned by previous, which may be null. A vertex with no next has no
   * forward edge.
   */
  CGSegment step(int aDir) {
    if (aDir == 1 && next == null) {
      return null; //dangling, can't continue
    } else {
      return (aDir == 1) ? this : previous;
    }
  }

  public TLinCGBundleStar getBundleStar() {
    return bundleStar;
  }

  public void setBundleStar(TLinCGBundleStar aBundleStar) {
    bundleStar = aBundleStar;
  }

  /**
   * Filled when either side, left or right, is inside this vertex's own shape.
   */
  boolean isFilled() {
    return resultFlags.interior[shapeIndex] || resultFlags.exterior[shapeIndex];
  }

  boolean isFilledOnOther() {
    return resultFlags.interior[getOtherIndex()] || resultFlags.exterior[getOtherIndex()];
  }

  @Override
  public String toString() {
    // A vertex with no next has no segment, so only its point is printed.
    if (next == null) {
      return
          "(" + point.getX() + " , " + point.getY() + ") "
          + CGVertexUtil.insideToString(sideFlags.boundary[getOtherIndex()], true) + " "
          + shapeIndex + (used ? " U" : "");
    } else {
      return
          "(" + point.getX() + " , " + point.getY() + ") " + "- (" + next.point.getX() + " , " + next.point.getY() + ") "
          + CGVertexUtil.insideToString(sideFlags.boundary[getOtherIndex()], true) +
          CGVertexUtil.insideToString(resultFlags.boundary[getOtherIndex()], true) + CGVertexUtil.insideToString(next.sideFlags.boundary[getOtherIndex()], true) +
          " " + shapeIndex + (used ? " U" : "");
    }
  }

  public CGSegment getTwin() {
    return twin;
  }

  public void setTwin(CGSegment aOtherLineSegment, boolean aOtherInvertedDirection) {
    twin = aOtherLineSegment;
    twinInverted = aOtherInvertedDirection;
  }

  public boolean isTwinInverted() {
    return twinInverted;
  }

  public CGSegment getNext() {
    return next;
  }

  public CGSegment getPrevious() {
    return previous;
  }

  public void setNext(CGSegment aNext) {
    next = aNext;
  }

  public void setPrevious(CGSegment aPrevious) {
    previous = aPrevious;
  }

  public boolean isUsed() {
    return used;
  }

  public void setUsed(boolean aUsed) {
    used = aUsed;
  }

  /**
   * An isolated point has no neighbour in either direction.
   */
  public boolean isPoint() {
    return getNext() == null && getPrevious() == null;
  }

  /**
   * Requires exactly one filled side; with both or neither side filled, the edge does not bound
   * the other shape.
   */
  public boolean isOnBoundaryOther() {
    return resultFlags.boundary[getOtherIndex()] && (resultFlags.interior[getOtherIndex()] != resultFlags.exterior[getOtherIndex()]);
  }

  /**
   * True when this vertex lies on the other shape and every edge end in its bundle star belongs to
   * this vertex's own shape. A vertex with no star counts as pure.
   */
  public boolean isPureSegment() {
    if (!isOnOther()) {
      return false;
    } else {
      if (bundleStar == null) {
        return true;
      } else {
        if (bundleStar != null) {
          for (int i = 0; i < bundleStar.getNumEdgeEnds(); i++) {
            if (bundleStar.getEdgeEnd(i).getSegment().getShapeIndex() != this.getShapeIndex()) {
              return false;
            }
          }
          return true;
        } else {
          return false;
        }
      }
    }
  }

  /**
   * Move the segment. A new immutable point will be created for it.
   * @param aX
   * @param aY
   */
  public void moveTo(double aX, double aY) {
    // The point is replaced, not edited, so the old ILcdPoint object is left unchanged.
    point = new TLcdXYPoint(aX,aY);
  }

  public CellFlags getSubBounds() {
    return subBounds;
  }

  public void setSubBounds(CellFlags aSubBounds) {
    subBounds = aSubBounds;
  }
}

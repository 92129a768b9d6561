/*
 * A directed polygon edge in a triangulation mesh, with links to its twin (whose origin is this
 * edge's destination) and to its prev and next edges, plus state used by the sweep algorithms.
 * That state is the previous and next links in a sweep-line list, whether the edge spans the
 * current sweep y and its x there, a helper vertex, and visited and added flags. computeBounds
 * needs the origin and the twin to be set. It must run before updateSweepState, because
 * computeXAtY tests against the cached bounds. reset allows an instance to be reused.
 */
package com.luciad.internal.view.lightspeed.geometry.triangulation;

/**
 * Half-edge as used in the sweep line algorithm.
 */
final class HalfEdge implements Comparable {
  private MeshVertex origin;
  private HalfEdge twin;
  private HalfEdge next;
  private HalfEdge prev;
  private MeshVertex helper;
  private HalfEdge nextOutgoing;
  private HalfEdge sweepLinePrevious = null;
  private HalfEdge sweepLineNext = null;
  private boolean spansSweepLine = false;
  /**
   * Passed to computeXAtY, which writes the result into element 0.
   */
  private double[] xAtSweep = {0.0}; // The x coordinate at the current sweep. Held in an array, so it can be used as an out parameter
  private boolean visited = false;
  private boolean added = false;
  private int componentId;
  // Bounds are cached, so we don't always need to recompute them
  private double minX;
  private double minY;
  private double maxX;
  private double maxY;

  HalfEdge(int aComponentID) {
    componentId = aComponentID;
  }

  /**
   * Creates a new, empty half edge
   */
  HalfEdge() {
    componentId = 0;
  }

  /**
   * The cached bounds are not cleared here. They keep their old values until computeBounds runs
   * again.
   */
  void reset(int aComponentID) {
    componentId = aComponentID;
    origin = null;
    next = null;
    twin = null;
    prev = null;
    helper = null;
    nextOutgoing = null;
    sweepLinePrevious = null;
    sweepLineNext = null;
    spansSweepLine = false;
    xAtSweep[0] = 0.0;
    visited = false;
    added = false;
  }

  /**
   * The result only means something when both edges were last updated for the same sweep y.
   */
  public final int compareByX(HalfEdge o) {
    return Double.compare(xAtSweep[0], o.xAtSweep[0]);
  }

  int getComponentId() {
    return componentId;
  }

  final boolean isVisited() {
    return visited;
  }

  final void setVisited(boolean aAlreadyVisited) {
    visited = aAlreadyVisited;
  }

  /**
   * Returns the next active edge in the sweep line.
   */
  HalfEdge getSweepLineNext() {
    return sweepLineNext;
  }

  void setSweepLineNext(HalfEdge aSweepLineNextEdge) {
    // Rejecting self-links prevents an edge from pointing to itself in the sweep-line list.
    if (aSweepLineNextEdge == this) {
      throw new IllegalArgumentException("Setting self");
    }
    sweepLineNext = aSweepLineNextEdge;
  }

  /**
   * Returns the previous active edge in the sweep line.
   */
  HalfEdge getSweepLinePrevious() {
    return sweepLinePrevious;
  }

  void setSweepLinePrevious(HalfEdge aSweepLinePreviousEdge) {
    if (aSweepLinePreviousEdge == this) {
      throw new IllegalArgumentException("Setting self");
    }
    sweepLinePrevious = aSweepLinePreviousEdge;
  }

  final MeshVertex getOrigin() {
    return origin;
  }

  /**
   * Depends on the twin, so it throws if the twin is not yet set.
   */
  final MeshVertex getDestination() {
    return twin.getOrigin();
  }

  final HalfEdge getTwin() {
    return twin;
  }

  final HalfEdge getPrev() {
    return prev;
  }

  final void setOrigin(MeshVertex aOrigin) {
    origin = aOrigin;
  }

  void computeBounds() {
    MeshVertex v0 = getOrigin();
    MeshVertex v1 = getDestination();
    minX = Math.min(v0.getX(), v1.getX());
    maxX = Math.max(v0.getX(), v1.getX());
    minY = Math.min(v0.getY(), v1.getY());
    maxY = Math.max(v0.getY(), v1.getY());
  }

  double getMinX() {
    return minX;
  }

  double getMaxX() {
    return maxX;
  }

  void setTwin(HalfEdge aTwin) {
    twin = aTwin;
  }

  final void setNext(HalfEdge aNext) {
    next = aNext;
  }

  final void setPrev(HalfEdge aPrev) {
    prev = aPrev;
  }

  final MeshVertex getHelper() {
    return helper;
  }

  final void setHelper(MeshVertex aHelper) {
    helper = aHelper;
  }

  final boolean isInSweepLine() {
    return spansSweepLine;
  }

  final double getXAtSweep() {
    return xAtSweep[0];
  }

  /**
   * Outside the edge's y range, spansSweepLine becomes false and xAtSweep keeps its previous
   * value.
   */
  final void updateSweepState(double aY) {
    spansSweepLine = computeXAtY(aY, xAtSweep);
  }

  final HalfEdge getNextOutgoing() {
    return nextOutgoing;
  }

  final void setNextOutgoing(HalfEdge aNextOutgoingHalfEdge) {
    nextOutgoing = aNextOutgoingHalfEdge;
  }

  boolean isAdded() {
    return added;
  }

  void setAdded(boolean aAdded) {
    added = aAdded;
  }

  private boolean computeXAtY(double aY, double[] aResultX) {
    // The range is inclusive, so an edge counts as spanning the sweep at its own endpoints.
    if (aY < minY || aY > maxY) {
      return false;
    }

    double y0 = origin.getY();
    double y1 = twin.origin.getY();
    double x0 = origin.getX();
    double x1 = twin.origin.getX();
    double difY = y1 - y0;
    // A horizontal edge uses the midpoint. For example, (0,2)->(4,2) at y=2 gives x=2.
    if (Math.abs(difY) < 1e-20) {
      aResultX[0] = 0.5 * (x0 + x1);
    } else {
      // Linear interpolation. For example, (0,0)->(4,2) at y=1 gives t=0.5 and x=2.
      double t = (aY - y0) / difY;
      aResultX[0] = x0 + t * (x1 - x0);
    }

    return true;
  }

  @Override
  public String toString() {
    return getOrigin() + " -> " + getDestination();
  }

  @Override
  public int compareTo(Object o) {
    // Any argument that is not a HalfEdge throws ClassCastException.
    return compareByX((HalfEdge) o);
  }
}

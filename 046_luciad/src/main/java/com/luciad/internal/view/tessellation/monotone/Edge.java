package com.luciad.internal.view.tessellation.monotone;

/**
 * Represents an edge in the sweep status structure.
 * <p/>
 * Edges of the input polygons are represented by two opposite half-edges having the same vertices as their both ends but each having a different
 * direction.
 */
final class Edge implements Comparable {

  private Vertex origin;
  private Edge next; // the opposite half-edge; its origin is the destination of this edge
  private Edge twin; // the following half-edge along the contour
  private Edge sibling; // the preceding half-edge along the contour
  private Vertex helper;
  private Edge below;

  // Neighbours of this edge in the linked list of the sweep status
  private Edge left = null;
  private Edge right = null;
  private boolean intersecting = false; // True iff this edge is currently intersecting the sweep line
  /**
   * A one-element array lets computeIntersection write its result in place; when the sweep misses
   * the edge, the old value stays.
   */
  private double[] sweepX = new double[]{0}; // x coordinate at current sweep; only needs to be computed if isIntersecting is true


  private boolean visited = false; // Whether this edge has been visited by the chain computation phase
  private boolean marked = false; // Whether the edge has been added to the winding status structure
  private int index; // Index to a contour identifier

  /**
   * Not cleared by reinit; computeBounds must run once origin and next are set, before any sweep
   * update.
   */
  private double minX, minY, maxX, maxY; // Edge bounds

  Edge(int index) {
    this.index = index;
  }

  Edge() {
    this.index = 0;
  }

  /**
   * Restores a pooled edge to a fresh state so that no links from an earlier graph survive.
   */
  void reinit(int index) {
    this.index = index;
    this.origin = null;
    this.next = null;
    this.twin = null;
    this.sibling = null;
    this.helper = null;
    this.below = null;
    this.left = null;
    this.right = null;
    this.intersecting = false;
    this.sweepX[0] = 0;
    this.visited = false;
    this.marked = false;
  }

  /**
   * Only meaningful after both edges were updated to the same sweep line.
   */
  public final int compareSweep(Edge other) {
    return Double.compare(this.sweepX[0], other.sweepX[0]);
  }

  int getIndex() {
    return index;
  }

  final boolean isVisited() {
    return visited;
  }

  final void setVisited(boolean visited) {
    this.visited = visited;
  }

  Edge getRight() {
    return right;
  }

  void setRight(Edge right) {
    // A self-link would make the sweep list loop forever when walked through getRight.
    if (right == this) {
      throw new IllegalArgumentException("Setting self");
    }
    this.right = right;
  }

  Edge getLeft() {
    return left;
  }

  void setLeft(Edge left) {
    if (left == this) {
      throw new IllegalArgumentException("Setting self");
    }
    this.left = left;
  }

  final Vertex getOrigin() {
    return origin;
  }

  final Vertex getDestination() {
    // Needs next to be set; the destination is the origin of the opposite half-edge.
    return next.getOrigin();
  }

  final Edge getNext() {
    return next;
  }

  final Edge getTwin() {
    return twin;
  }

  final Edge getSibling() {
    return sibling;
  }

  final void setOrigin(Vertex origin) {
    this.origin = origin;
  }

  void computeBounds() {
    Vertex v1 = getOrigin();
    Vertex v2 = getDestination();
    minX = Math.min(v1.getX(), v2.getX());
    maxX = Math.max(v1.getX(), v2.getX());
    minY = Math.min(v1.getY(), v2.getY());
    maxY = Math.max(v1.getY(), v2.getY());
  }

  double getMinX() {
    return minX;
  }

  double getMinY() {
    return minY;
  }

  double getMaxX() {
    return maxX;
  }

  double getMaxY() {
    return maxY;
  }

  void setNext(Edge next) {
    this.next = next;
  }

  final void setTwin(Edge twin) {
    this.twin = twin;
  }

  final void setSibling(Edge sibling) {
    this.sibling = sibling;
  }

  final Vertex getHelper() {
    return helper;
  }

  final void setHelper(Vertex helper) {
    this.helper = helper;
  }

  final boolean isIntersecting() {
    return intersecting;
  }

  /**
   * Returns the x-coordinate of the intersection of this edge with the sweep line. Only valid if {@link #isIntersecting()} returns <code>true</code>.
   */
  final double getSweepX() {
    return sweepX[0];
  }

  /**
   * Compute the x-coordinate of the intersection of this edge with {@code y}. This method will set the result of {@link #isIntersecting()},
   * depending on whether {@code y} lies inside or outside of this edge's y-bounds.
   */
  final void updateSweepX(double y) {
    intersecting = computeIntersection(y, sweepX);
  }

  final Edge getBelow() {
    return below;
  }

  final void setBelow(Edge below) {
    this.below = below;
  }

  boolean isMarked() {
    return marked;
  }

  void setMarked(boolean marked) {
    this.marked = marked;
  }

  // Common functions for various algorithm steps

  private boolean computeIntersection(double sweepY, double[] result) {
    // Bounds are inclusive, so a sweep line through an endpoint still intersects.
    if (sweepY < minY || sweepY > maxY) {
      return false;
    }
    // Example: origin (0,0) to (4,10) at sweepY 5 gives a = 0.5 and x = 2; a horizontal edge gives
    // the midpoint of its x values.
    double ay = origin.getY();
    double by = next.origin.getY();
    double ax = origin.getX();
    double bx = next.origin.getX();
    double dy = by - ay;
    if (Math.abs(dy) < Tolerances.ZERO_TOLERANCE) {
      // Degenerate case with horizontal edge. Just take the x-coordinate average.
      result[0] = 0.5 * (ax + bx);
    } else {
      // Computes affine position of sweepY on segment
      double a = (sweepY - ay) / dy;
      // Compute corresponding x-position
      result[0] = ax + a * (bx - ax);
    }
    return true;
  }

  @Override
  public String toString() {
    return getOrigin() + " -> " + getDestination();
  }

  @Override
  public int compareTo(Object o) {
    // Comparing with anything other than an Edge throws ClassCastException.
    return compareSweep((Edge) o);
  }
}

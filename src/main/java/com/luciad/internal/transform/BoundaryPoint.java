/*
 * Marks one end of a long sub-path together with its position on the world boundary; sorting by
 * that position orders the crossings along the boundary, and next, fDirection and opposite link
 * them into the walk that rebuilds a clipped path.
 */
package com.luciad.internal.transform;

public class BoundaryPoint implements Comparable<BoundaryPoint> {
  public final int pathIndex;
  public final int vertexIndex;
  /**
   * Index of the nearest world boundary entry, and the primary sort key.
   */
  public final int sortKey;
  public BoundaryPoint next;
  public int fDirection;
  public BoundaryPoint opposite;

  @Override
  public String toString() {
    return "Path boundary point: " + pathIndex + " " + vertexIndex + " " + sortKey + " " + fDirection;
  }

  public BoundaryPoint(int pathIndex, int vertexIndex, int sortKey) {
    this.pathIndex = pathIndex;
    this.vertexIndex = vertexIndex;
    this.sortKey = sortKey;
  }

  /**
   * Orders by sortKey, then pathIndex, then vertexIndex; for example, (path 2, vertex 0, key 7)
   * comes before (path 1, vertex 5, key 9).
   */
  public int compareByPosition(BoundaryPoint aBoundaryCrossing) {
    if (sortKey < aBoundaryCrossing.sortKey) {
      return -1;
    }
    if (sortKey > aBoundaryCrossing.sortKey) {
      return +1;
    }
    if (pathIndex < aBoundaryCrossing.pathIndex) {
      return -1;
    }
    if (pathIndex > aBoundaryCrossing.pathIndex) {
      return +1;
    }
    if (vertexIndex < aBoundaryCrossing.vertexIndex) {
      return -1;
    }
    if (vertexIndex > aBoundaryCrossing.vertexIndex) {
      return +1;
    }
    return 0;
  }

  /**
   * Equality uses only the three final fields, so the mutable links never change equals or
   * hashCode.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    BoundaryPoint that = (BoundaryPoint) o;

    if (sortKey != that.sortKey) {
      return false;
    }
    if (vertexIndex != that.vertexIndex) {
      return false;
    }
    if (pathIndex != that.pathIndex) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = pathIndex;
    result = 31 * result + vertexIndex;
    result = 31 * result + sortKey;
    return result;
  }

  @Override
  public int compareTo(BoundaryPoint o) {
    return compareByPosition(o);
  }
}

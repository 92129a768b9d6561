package com.luciad.internal.view.quadtree;

import com.luciad.shape.ILcdPoint;

/**
 * A cyclic collection of transformed vertices forming a polygon. The polygon can be attached to
 * each of its valid vertices. It is only considered valid if it has at least three vertices
 * and all of them are valid.
 */
class Polygon2 extends VertexRing {

  public Polygon2() {
    super(8);
  }

  /**
   * Attaches this polygon to all its valid vertices.
   */
  public void attachAll() {
    for (int i = 0; i < getSize(); i++) {
      if (isVertexValid(i)) {
        getVertex(i).addRing(this);
      }
    }
  }

  /**
   * Detaches this polygon from all its valid vertices.
   */
  public void detachAll() {
    for (int i = 0; i < getSize(); i++) {
      if (isVertexValid(i)) {
        getVertex(i).removeRing(this);
      }
    }
  }

  /**
   * Returns whether the polygon is valid: it has at least three vertices and all of them are valid.
   *
   * @return true if the polygon is valid.
   */
  public boolean isValid() {
    return (getVertexCount() >= 3 && getVertexCount() == getValidCount());
  }

  /**
   * If the polygon is valid, this method sums the areas of the triangles fanning out from its
   * first valid vertex, using the effective world points.
   * Otherwise it falls back to {@link VertexRing#computeMaxDistance}.
   *
   * @return the summed area or the fallback value.
   */
  @Override
  protected double computeMaxDistance() {
    // A valid polygon has at least three vertices, and the fan forms vertexCount - 2 triangles
    // that all share v1. Four vertices give two triangles.
    if (isValid()) {
      double total = 0;
      int vertexCount = getVertexCount();
      int index1 = findNextValid(0);
      int index2 = findNextValid(index1 + 1);
      TransformedVertex v1 = getVertex(index1);
      TransformedVertex v2 = getVertex(index2);
      int searchStart = index2 + 1;

      for (int i = 2; i < vertexCount; i++) {
        int index3 = findNextValid(searchStart);
        TransformedVertex v3 = getVertex(index3);
        total += triangleArea(v1.getEffectiveWorldPoint(), v2.getEffectiveWorldPoint(), v3.getEffectiveWorldPoint());

        // v1 stays fixed while v2 advances, which is what forms the fan.
        v2 = v3;
        searchStart = index3 + 1;
      }

      return total;
    } else {
      return super.computeMaxDistance();
    }
  }

  /**
   * If the polygon is valid, computes its area from the view points of its vertices.
   * Otherwise it falls back to {@link VertexRing#getMaxVertexDistance}.
   */
  @Override
  public double getMaxVertexDistance() {
    if (isValid()) {
      int vertexCount = getVertexCount();
      double total = 0;
      // Starting from the last valid vertex makes the first term the closing edge from the last
      // vertex to the first.
      TransformedVertex v0 = getVertex(findPrevValid(getSize() - 1));
      int startIndex = 0;

      for (int i = 0; i < vertexCount; i++) {
        int index1 = findNextValid(startIndex);
        TransformedVertex v1 = getVertex(index1);
        ILcdPoint p0 = v0.getViewPoint();
        ILcdPoint p1 = v1.getViewPoint();
        // This is the shoelace term. For the unit square (0,0),(1,0),(1,1),(0,1) the terms sum to
        // 2, which gives an area of 1.
        total += (p0.getX() * p1.getY()) - (p1.getX() * p0.getY());

        startIndex = index1 + 1;
        v0 = v1;
      }

      // The absolute value makes the result independent of the vertices' winding order.
      return Math.abs(0.5 * total);
    } else {
      return super.getMaxVertexDistance();
    }
  }

}

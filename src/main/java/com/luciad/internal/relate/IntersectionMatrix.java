package com.luciad.internal.relate;

/***
 * An intersection matrix describing the topological relation between two geometries
 * in the DE-9IM model.
 */
public interface IntersectionMatrix {

  /**
   * Returns Dimension value for a ({@code component1}, {@code component2}) intersection pattern.
   */
  GeometryType getDimension(Location component1, Location component2);

  /**
   * Returns Dimension value for {@code index}'s intersection pattern.
   *
   * @param index the index of the intersection matrix entry
   */
  GeometryType getEntry(int index);

}

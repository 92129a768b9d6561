/*
 * Lists the quadtree and octree schemes with their child count and number of dimensions; in both,
 * the child count is 2 raised to the dimensions.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

/**
 * Represents the two types of bounding volume subdivisions supported by the 3D Tiles standard.
 */
public enum SubdivisionScheme {
  QUADTREE(4, 2),
  OCTREE(8, 3);

  private final int childCount;
  private final int dimensions;

  public static SubdivisionScheme parse(String str) {
    // Matching is exact and case-sensitive, so "quadtree" is rejected with
    // IllegalArgumentException, and a null string throws from the switch.
    switch (str) {
      case "QUADTREE":
        return QUADTREE;
      case "OCTREE":
        return OCTREE;
      default:
        throw new IllegalArgumentException("Unknown subdivision scheme: " + str);
    }
  }

  SubdivisionScheme(int childCount, int dimensions) {
    this.childCount = childCount;
    this.dimensions = dimensions;
  }

  /**
   * @return The amount of children that each tile or region has with this subdivision scheme.
   */
  public int getChildCount() {
    return childCount;
  }

  /**
   * @return 2 for quadtree, 3 for octree.
   */
  public int getDimensions() {
    return dimensions;
  }
}

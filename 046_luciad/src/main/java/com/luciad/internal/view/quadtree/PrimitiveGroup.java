package com.luciad.internal.view.quadtree;

import com.luciad.internal.view.layer.style.TextureTileKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of {@link TileGeometry primitives}.
 *
 * @see QuadTreeBuilder
 */
public class PrimitiveGroup {

  private final int level;
  private final int index;
  private final ArrayList<TileGeometry> primitives;

  /**
   * Object only created by {@link PrimitiveGroupBuilder}
   *
   * @param aPrimitiveGroupBuilder a builder
   */
  PrimitiveGroup(PrimitiveGroupBuilder aPrimitiveGroupBuilder) {
    level = aPrimitiveGroupBuilder.level;
    index = aPrimitiveGroupBuilder.index;
    // Copies the builder's list, so primitives added to the builder afterwards do not reach this
    // group.
    primitives = new ArrayList<TileGeometry>(aPrimitiveGroupBuilder.primitives);
  }

  /**
   * Returns the level of the group
   *
   * @return the level of the group
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the index of the group
   *
   * @return the index of the group
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns the number of primitives
   *
   * @return the number of primitives
   */
  public int size() {
    return primitives.size();
  }

  /**
   * Returns the tile for a specific primitive
   *
   * @param aPrimitiveIndex the index of the primitive
   * @return the tile for a specific primitive
   */
  public TextureTileKey getTile(int aPrimitiveIndex) {
    return primitives.get(aPrimitiveIndex).getTile();
  }

  /**
   * Returns the list of primitives
   *
   * @return the list of primitives
   */
  public List<TileGeometry> getPrimitives() {
    // Returns the internal list itself, so changes to it are visible through this group.
    return primitives;
  }

  /**
   * Returns the edge rectangles of a primitive
   *
   * @param aPrimitiveIndex the index of the primitive
   * @return the edge rectangles of a primitive
   */
  public List<QuadNode> getEdges(int aPrimitiveIndex) {
    // These are the interior rectangles of the primitive.
    return primitives.get(aPrimitiveIndex).getInteriorRectangles();
  }

  /**
   * Returns the polygons of a primitive
   *
   * @param i the index of the primitive
   * @return the polygons of a primitive
   */
  public List<Polygon2> getContours(int i) {
    return primitives.get(i).getPolygons();
  }

  /**
   * Creates a new builder
   *
   * @param aLevel the level of the group
   * @param aIndex the index of the group
   * @return the builder
   */
  static PrimitiveGroupBuilder builder(int aLevel, int aIndex) {
    return new PrimitiveGroupBuilder(aLevel, aIndex);
  }

}

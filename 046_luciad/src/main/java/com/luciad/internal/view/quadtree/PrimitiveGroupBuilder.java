package com.luciad.internal.view.quadtree;

import com.luciad.internal.view.layer.style.TextureTileKey;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Builder for a groups of {@link TileGeometry primitives}.
 *
 * @see PrimitiveGroup
 */
class PrimitiveGroupBuilder {

  final int level;
  final int index;
  final ArrayList<TileGeometry> primitives = new ArrayList<TileGeometry>();

  public PrimitiveGroupBuilder(int aLevel, int aIndex) {
    this.level = aLevel;
    this.index = aIndex;
  }

  /**
   * Append a {@link TileGeometry} to the list. The methods are typically chained creating a builder pattern.
   *
   * @param aTextureTileKey   the tile
   * @param aInteriorEdges    the first list of rectangles
   * @param aBoundaryEdges    the second list of rectangles
   * @return the builder
   */
  public PrimitiveGroupBuilder addPrimitive(TextureTileKey aTextureTileKey, ArrayList<QuadNode> aInteriorEdges, ArrayList<QuadNode> aBoundaryEdges) {
    primitives.add(new TileGeometry(aTextureTileKey, aInteriorEdges, aBoundaryEdges));
    return this;
  }

  /**
   * Checks if the primitive group is empty
   *
   * @return true if the primitive group is empty
   */
  public boolean isEmpty() {
    return primitives.isEmpty();
  }

  /**
   * Builds the {@link PrimitiveGroup}.
   *
   * @return the group
   */
  public PrimitiveGroup build() {
    return new PrimitiveGroup(this);
  }

  /**
   * Resolves the primitives. The primitives are refreshed until they span at most one level,
   * covered rectangles are unregistered, the primitives are clipped to the specified region
   * and finally released.
   *
   * @param aBuilder       the quadtree builder object
   * @param aResolveRegion the region in the view
   * @return the result
   */
  public PrimitiveGroupBuilder resolve(QuadTreeBuilder aBuilder, Rectangle aResolveRegion) {
    // Order matters: levels are refreshed first, then covered nodes are collected and
    // unregistered, then the primitives are clipped and finally released.
    int levels = resolveLevels(aBuilder);
    // Coverage is only resolved when boundary rectangles are pending or the rectangles span more
    // than one level.
    if (countPending() != 0 || levels > 0) {
      // explicitly resolve rectangles between the tiles
      ArrayList<QuadNode> covered = new ArrayList<QuadNode>();
      collect(aBuilder, covered);
      // Every primitive is collected before any node is unregistered.
      release(covered);
    }

    // clip the primitives to the region
    clip(aBuilder, aResolveRegion);

    // remove the rectangles after collecting coverage
    finishPrimitives();

    return this;
  }

  private int resolveLevels(QuadTreeBuilder aBuilder) {
    int levels = computeLevelSpan();

    // check if the rectangles span more than one level
    if (levels > 1) {
      // refresh all primitives until none of them changes
      boolean changed = true;
      // Repeats until a full pass changes nothing. refresh is called before the ||, so every
      // geometry is refreshed on each pass even after a change.
      while (changed) {
        changed = false;
        for (TileGeometry geometry : primitives) {
          changed = geometry.refresh(aBuilder) || changed;
        }
      }

      // Recomputed because refreshing can change rectangle levels.
      levels = computeLevelSpan();
    }
    return levels;
  }

  private int countPending() {
    int count = 0;
    for (TileGeometry geometry : primitives) {
      count += geometry.getBoundaryRectangleCount();
    }
    return count;
  }

  private int computeLevelSpan() {
    int min = Integer.MAX_VALUE;
    int max = -1;
    for (TileGeometry geometry : primitives) {
      for (int i = 0, rectangleCount = geometry.getRectangleCount(); i < rectangleCount; i++) {
        int rectangleLevel = geometry.getRectangle(i).getLevel();
        min = Math.min(min, rectangleLevel);
        max = Math.max(max, rectangleLevel);
      }
    }
    // With no rectangles this is -1 - Integer.MAX_VALUE, which wraps to Integer.MIN_VALUE and so
    // counts as no span.
    return max - min;
  }

  private void collect(QuadTreeBuilder aBuilder, ArrayList<QuadNode> aCovered) {
    for (TileGeometry geometry : primitives) {
      geometry.collectCovered(aBuilder, aCovered);
    }
  }

  private void clip(QuadTreeBuilder aBuilder, Rectangle aRenderRegion) {
    for (TileGeometry geometry : primitives) {
      geometry.removeWithin(aBuilder, aRenderRegion);
    }
  }

  private void finishPrimitives() {
    for (TileGeometry geometry : primitives) {
      geometry.releaseAll();
    }
  }

  private void release(ArrayList<QuadNode> aCovered) {
    // unregister all covered rectangles from their vertices
    for (QuadNode node : aCovered) {
      node.unregisterFromVertices();
    }
  }

}

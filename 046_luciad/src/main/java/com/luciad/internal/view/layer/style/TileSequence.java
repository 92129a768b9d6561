package com.luciad.internal.view.layer.style;

import com.luciad.internal.view.quadtree.PatchSet;
import com.luciad.internal.view.quadtree.RenderPatch;

import java.util.List;

/**
 * A sequence of {@link PatchSet}s, with optimized merging algorithm.
 */
class TileSequence {
  final List<PatchSet> tiles;

  public TileSequence(List<PatchSet> aTiles) {
    tiles = aTiles;
  }

  /**
   * Copies the reference counts of the matching patches in aTiles to the patches of this sequence.
   */
  public void merge(TileSequence aTiles) {
    // Search start carried between lookups. When both sequences list tiles in the same order, each
    // lookup matches near its start, so a merge costs about one pass instead of one pass per tile.
    int lPreviousFound = 0;

    for (int i = 0; i < size2(); i++) {
      PatchSet lTile = getTile(i);
      int lFound = aTiles.findIndex(lTile.getLevel(), lTile.getIndex(), lPreviousFound);
      if (lFound != -1) {
        mergeRows(lTile, aTiles.getTile(lFound));
        lPreviousFound = lFound;
      }
    }
  }

  /**
   * Merges row from aBase with aMerge.
   */
  private static void mergeRows(PatchSet aBase, PatchSet aMerge) {
    // Same start-hint scheme as merge, but for patch keys within one tile.
    int lPreviousFound = 0;
    for (int i = 0; i < aBase.size(); i++) {
      RenderPatch lBase = aBase.getPatch(i);
      int lFound = aMerge.indexOfKey(lBase.getKey(), lPreviousFound);
      if (lFound != -1) {
        // Only the reference count is copied. Base patches with no matching key keep their own
        // count.
        lBase.setRefCount(aMerge.getPatch(lFound).getRefCount());
        lPreviousFound = lFound;
      }
    }
  }

  /**
   * Finds the tile in this sequence for aLevel and aIndex.
   * @param aLevel The tile's level.
   * @param aIndex The tile index within the current level.
   * @param aStart The index from which to start looking (optimization)
   * @return the index of the matching tile, or <code>-1</code> if none found.
   */
  private int findIndex(int aLevel, int aIndex, int aStart) {
    for (int i = 0; i < tiles.size(); i++) {
      // Wraps around so every tile is checked once, starting at aStart. For example, size 5 and
      // aStart 3 visit 3, 4, 0, 1, 2. An empty list never enters the loop, so there is no modulo
      // by zero and the result is -1.
      int lIndex = (i + aStart) % tiles.size();
      PatchSet lTile = tiles.get(lIndex);
      if (lTile.getLevel() == aLevel && lTile.getIndex() == aIndex) {
        return lIndex;
      }
    }
    return -1;
  }

  /**
   * Get the number of tiles in this sequence.
   */
  public int size2() {
    return tiles.size();
  }

  /**
   * @return the total number of quads in all tiles.
   */
  public int totalTileCount() {
    int i = 0;
    for (int lT = 0; lT < tiles.size(); lT++) {
      i += tiles.get(lT).size();
    }
    return i;
  }

    /**
   * @return the tile at index aIndex.
   */
  public PatchSet getTile(int aIndex) {
    return tiles.get(aIndex);
  }

  /**
   * Returns a string representation of this sequence with all its tiles.
   */
  @Override
  public String toString() {
    return tiles.toString();
  }

}

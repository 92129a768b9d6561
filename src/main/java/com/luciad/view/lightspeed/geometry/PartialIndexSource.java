/*
 * Base for index sources laid out in equal groups of getStride indices, one group per sector,
 * starting at startIndex plus baseVertex in a larger buffer. Subclasses compute the raw indices.
 * setExcluded drops whole sectors, getExcludedIndexCount lowers the element counts by those
 * sectors, and mapIndex moves requested positions past them.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import java.util.SortedSet;

/**
 * ALsp3DPrimitive that describes a subset of an index buffer.
 *
 */
abstract class PartialIndexSource extends ALsp3DPrimitive implements FilterablePrimitive {
  protected final int startIndex;
  protected final int baseVertex;
  protected final int width;
  private SortedSet<Integer> excluded;

  public PartialIndexSource(int startIndex, int vertexBase, int width) {
    this.startIndex = startIndex;
    baseVertex = vertexBase;
    this.width = width;
  }

  @Override
  public void setExcluded(SortedSet<Integer> excluded) {
    this.excluded = excluded;
  }

  protected int getExcludedIndexCount() {
    return excluded == null ? 0 : excluded.size() * getStride();
  }

  /**
   * Maps the index to the correct input in the index buffer, skipping the excluded sectors.
   */
  protected int mapIndex(int lowIndex) {
    // With stride 2, excluded {1} and lowIndex 2, the sector is 1 and nothing below it is
    // excluded. Sector 1 itself is excluded, so j becomes 1 and the result is 4, the start of
    // sector 2.
    if (excluded != null) {
      int sector = lowIndex / getStride();
      int startSector = sector;
      int toSkip = excluded.headSet(startSector).size();
      int j = 0;
      int skipped = 0;
      while (skipped < toSkip) {
        if (!excluded.contains(startSector + j)) {
          skipped++;
        }
        j++;
      }
      while (excluded.contains(startSector + j)) {
        j++;
      }
      int endSector = startSector + j;
      return lowIndex + (endSector - startSector) * getStride();
    }
    return lowIndex;
  }

  protected abstract int getStride();
}

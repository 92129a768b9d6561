package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.earth.tile.stitch.StitchType;

import java.util.ArrayList;

/** Contains the selected list of tiles. */
public class TileSelection {
  /** Maximum number of vertices that may be used to draw the tiles. */
  private final int maxVertices;
  /** Maximum number of indices that may be used to draw the tiles. */
  private final int maxIndices;

  /** Is this selection exhausted? */
  private boolean exhausted = false;

  /** Is this selection overflowed? */
  private boolean overflowed = false;

  /** List of tiles that have been accepted. */
  private final ArrayList<TLcdEarthTile> selectedTiles;
  /** Current number of vertices that we'd need. */
  private int vertexCount = 0;
  /** Current number of indices that we'd need. */
  private int indexCount = 0;

  /** All available tiles. */
  private final ArrayList<TLcdEarthTile> tiles;

  /** Result: list of child tiles. */
  private ArrayList<StitchType> childTiles;

  public TileSelection(int maxVertices, int maxIndices, ArrayList<TLcdEarthTile> tiles) {
    this.maxVertices = maxVertices;
    this.maxIndices = maxIndices;
    this.tiles = tiles;
    // Leaves four slots beyond the available tile count, or starts at ten when there is no tile
    // list.
    this.selectedTiles = new ArrayList<TLcdEarthTile>(tiles == null ? 10 : tiles.size() + 4);
  }

  public boolean isFull() {
    // Neither flag is ever cleared, so once full a selection stays full.
    return exhausted || isOverflowed();
  }

  public boolean isOverflowed() {
    return overflowed;
  }

  public int getVertexCount() {
    return vertexCount;
  }

  public int getIndexCount() {
    return indexCount;
  }

  public void markExhausted() {
    exhausted = true;
  }

  public boolean hasVertexRoom() {
    // True while four more vertices still fit; with maxVertices 100, a count of 96 has room but 97
    // does not.
    return vertexCount + 4 <= maxVertices;
  }

  public void addVertices(int count) {
    vertexCount += count;
  }

  public boolean hasIndexRoom(int count) {
    // A zero count always fits, even when indexCount already exceeds maxIndices.
    return count == 0 || indexCount + count <= maxIndices;
  }

  public void markOverflowed() {
    overflowed = true;
  }

  public void addIndices(int count) {
    indexCount += count;
  }

  /** Counts the available tiles on the given level that share the parent of the given tile coordinates. */
  public int countTiles(int level, long x, long y) {
    // A null or empty tile list yields zero.
    if (tiles == null || tiles.isEmpty()) {
      return 0;
    }
    int count = 0;
    // Integer halving gives the parent cell; tiles (4,6) and (5,7) both map to parent (2,3).
    long tx = x / 2;
    long ty = y / 2;
    for (int i = 0; i < tiles.size(); i++) {
      TLcdEarthTile t = tiles.get(i);
      if (t.getLevel() == level && t.getTileX() / 2 == tx && t.getTileY() / 2 == ty) {
        count++;
      }
    }
    return count;
  }

  public void addSelected(TLcdEarthTile tile) {
    selectedTiles.add(tile);
  }

  public ArrayList<TLcdEarthTile> getSelectedTiles() {
    return selectedTiles;
  }

  public void setChildTiles(ArrayList<StitchType> childTiles) {
    this.childTiles = childTiles;
  }

  public ArrayList<StitchType> getChildTiles() {
    return childTiles;
  }
}

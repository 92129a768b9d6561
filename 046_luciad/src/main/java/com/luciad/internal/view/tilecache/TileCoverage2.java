/*
 * Keeps one tile range per level, plus the highest visible level and a level limit. TileLayerModel
 * passes it back in as the previous result on each update.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.internal.view.gxy.tiling.model.range.TileRange;

/**
 * Class containing information about visible tiles.
 *
 */
public class TileCoverage2 {
  /**
   * -1 means no level is visible, so loops from 0 up to this value run zero times.
   */
  private int maxVisibleLevel = -1;
  private final TileRange[] tiles;
  private int levelLimit;

  public TileCoverage2(int levelCount) {
    tiles = new TileRange[levelCount];
    for (int level = 0; level < tiles.length; level++) {
      // Every level starts with an empty 0,0,0,0 range.
      tiles[level] = new TileRange(level, 0, 0, 0, 0);
    }
    // Integer.MAX_VALUE stands for no limit until setLevelLimit is called.
    levelLimit = Integer.MAX_VALUE;
  }

  public int getMaxVisibleLevel() {
    return maxVisibleLevel;
  }

  public long getStartColumn(int level) {
    return tiles[level].getStartColumn();
  }

  public long getStartRow(int level) {
    return tiles[level].getStartRow();
  }

  public long getEndColumn(int level) {
    return tiles[level].getEndColumn();
  }

  public long getEndRow(int level) {
    return tiles[level].getEndRow();
  }

  public void setMaxVisibleLevel(int level) {
    this.maxVisibleLevel = level;
  }

  public void setTileRange(int level, long startColumn, long startRow, long endColumn, long endRow) {
    // TileRange stores ints, so each long bound is narrowed with an int cast.
    tiles[level].setRange(((int) startColumn), ((int) startRow), ((int) endColumn), ((int) endRow));
  }

  public void setLevelLimit(int levelLimit) {
    this.levelLimit = levelLimit;
  }

  public int getLevelLimit() {
    return levelLimit;
  }
}

/*
 * Wraps a tile set so that it reports a chosen number of levels but serves real tiles only below
 * the wrapped set's own level count. Requests at higher levels get no data: the synchronous
 * produceTile returns null, the asynchronous one hands the consumer null data at once, cancelTile
 * does nothing, and containsTile is false. Row and column counts double for each level past the
 * last real one. Raster coverages are wrapped in ClampedLevelTileSet so that their densities and
 * tile sizes extend the same way.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.RasterCoverage;
import com.luciad.earth.tileset.TileConsumer;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.TileRequestObserver;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

public class LevelCountCoverage extends CoverageRemappingTileSet {

  private final int levelCount;
  private final int baseLevelCount;

  public LevelCountCoverage(ILcdEarthTileSet tileSet, int levelCount) {
    super(tileSet);
    // super.getLevelCount() is needed because getLevelCount is overridden to return levelCount.
    // initCoverages runs last so that any coverage mapping it causes already sees baseLevelCount.
    this.baseLevelCount = super.getLevelCount();
    this.levelCount = levelCount;
    initCoverages();
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage tileSetCoverage, int level, long column, long tileRow, ILcdGeoReference reference, TileFormat format, TileRequestObserver tileRequestObserver, TileConsumer tileConsumer, Object userData) {
    if (level >= baseLevelCount) {
      // The consumer is called directly on the calling thread, with null for both trailing
      // arguments, so it must cope with missing data.
      tileConsumer.consumeTile(level, column, tileRow, tileSetCoverage, reference, format, userData, null, null);
    } else {
      super.produceTile(tileSetCoverage, level, column, tileRow, reference, format, tileRequestObserver, tileConsumer, userData);
    }
  }

  @Override
  public TLcdEarthTile produceTile(ILcdEarthTileSetCoverage tileSetCoverage, int level, long column, long tileRow, ILcdGeoReference groundReference, TileFormat format, Object userData) throws IOException {
    return level >= baseLevelCount ? null : super.produceTile(tileSetCoverage, level, column, tileRow, groundReference, format, userData);
  }

  @Override
  public void cancelTile(int level, long column, long row, ILcdEarthTileSetCoverage tileSetCoverage, ILcdGeoReference groundReference, TileFormat format, TileConsumer tileConsumer, Object userData) {
    if (level >= baseLevelCount) {
      return;
    }

    super.cancelTile(level, column, row, tileSetCoverage, groundReference, format, tileConsumer, userData);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage tileSetCoverage, int level, long column, long row, Object userData) {
    return level < baseLevelCount && super.containsTile(tileSetCoverage, level, column, row, userData);
  }

  @Override
  public int getLevelCount() {
    return levelCount;
  }

  @Override
  public long getTileRowCount(int level) {
    int overflowCount = Math.max(0, level - baseLevelCount + 1);
    // With baseLevelCount 3 and level 4, overflowCount is 2, so the row count of level 2 is
    // shifted left by 2, that is, multiplied by 4.
    return super.getTileRowCount(level - overflowCount) << overflowCount;
  }

  @Override
  public long getTileColumnCount(int level) {
    int overflowCount = Math.max(0, level - baseLevelCount + 1);
    return super.getTileColumnCount(level - overflowCount) << overflowCount;
  }

  @Override
  protected ILcdEarthTileSetCoverage mapCoverage(ILcdEarthTileSetCoverage coverage) {
    return coverage instanceof RasterCoverage ?
           new ClampedLevelTileSet((RasterCoverage) coverage, baseLevelCount) :
           coverage;
  }

}

/*
 * Serves coarser tiles built from blocks of finer delegate tiles. At construction each delegate
 * FeatureCoverage that canCombine accepts is replaced by a CombinedCoverage; a request for such a
 * coverage loads a square block of source tiles combinedLevels deeper, fills gaps with coarser
 * substitutes and merges them through the subclass's combineData. Requests for any other coverage
 * pass straight to the delegate. Combined tiles are built synchronously whatever execution mode is
 * requested.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * Tile set that combines multiple tiles into a single tile.
 */
public abstract class LevelCombiningTileSet extends DelegatingTileSet {
  private static final Logger logger = LoggerFactory.getLogger(LevelCombiningTileSet.class);

  /**
   * Number of levels merged into one tile; a block is 2^combinedLevels source tiles on a side.
   */
  private final int combinedLevels;
  /**
   * The delegate's coverages in order, with combinable ones swapped for their CombinedCoverage;
   * this is the coverage list the tile set exposes.
   */
  private final TileSetCoverage[] coverages;

  // map from combined to uncombined coverages
  private final HashMap<TileSetCoverage, FeatureCoverage> combinedCoverages;

  protected LevelCombiningTileSet(TileSet delegate, int combinedLevels) {
    super(delegate);
    // Capped at one less than the level count; a request for 6 with 5 levels gives 4, and the
    // warning below reports the cap.
    this.combinedLevels = Math.min(combinedLevels, getLevelCount() - 1);
    this.coverages = new TileSetCoverage[getDelegateTileSet().getTileSetCoverageCount()];
    this.combinedCoverages = new HashMap<TileSetCoverage, FeatureCoverage>();

    if (this.combinedLevels != combinedLevels) {
      logger.warn("Cannot combine " + combinedLevels + " levels (level count=" + getLevelCount() + ")", this);
    }

    for (int i = 0; i < getDelegateTileSet().getTileSetCoverageCount(); i++) {
      TileSetCoverage coverage = getDelegateTileSet().getTileSetCoverage(i);
      this.coverages[i] = coverage;
      // Only FeatureCoverage instances can be combined.
      if (coverage instanceof FeatureCoverage && canCombine(delegate, coverage)) {
        FeatureCoverage raw = (FeatureCoverage) coverage;
        FeatureCoverage combined = new CombinedCoverage(raw, this.combinedLevels, getLevelCount());
        this.coverages[i] = combined;
        this.combinedCoverages.put(combined, raw);
      }
    }
  }

  /**
   * Counts how many doublings lead from from to to: 2 to 8 gives 2 (2, 4, 8), and 3 to 8 gives -1
   * because 3, 6, 12 skips 8. When from is 0 or not below to, the loop does not run and the result
   * is 0 only if from equals to.
   */
  public static int levelDifference(int from, int to) {
    int delta = 0;
    int level;
    for (level = from; level > 0 && level < to; level <<= 1) {
      delta++;
    }

    return (level == to) ? delta : -1;
  }

  /**
   * Returns true if this coverage can be combined.
   *
   * @param delegate the delegate tile set
   * @param coverage the underlying coverage
   */
  protected abstract boolean canCombine(TileSet delegate, TileSetCoverage coverage);

  @Override
  public void produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference targetGeoRef, TileDescriptor tileGrid, ExecutionMode executionMode, TileListener listener, Object hint) {
    // The lookup succeeds only for combined coverages from this tile set's own list, so raw
    // delegate coverages fall through to the delegate.
    FeatureCoverage feature = getCombinedCoverage(coverage);
    // If this coverage is not combined, delegate
    if (feature == null) {
      super.produceTile(coverage, level, tileX, tileY, targetGeoRef, tileGrid, executionMode, listener, hint);
      return;
    }

    // With combinedLevels 2, level 3 reads source level 5; a source level past the delegate's last
    // level fails the tile.
    int sourceLevel = level + this.combinedLevels;
    if (sourceLevel >= getDelegateTileSet().getLevelCount()) {
      // we cannot combine more levels
      listener.tileFailed(level, tileX, tileY, coverage, targetGeoRef, tileGrid, hint, "no data at given level", null);
      return;
    }

    // The block is built synchronously into a SyncTileCallback, and its outcome is then relayed to
    // the caller's listener.
    SyncTileCallback callback = new SyncTileCallback();
    produceCombinedTile(coverage, level, tileX, tileY, targetGeoRef, tileGrid, callback, hint, feature, sourceLevel);
    if (callback.hasTile()) {
      listener.tileReady(callback.getTile(), hint);
    }
    else {
      listener.tileFailed(level, tileX, tileY, coverage, targetGeoRef, tileGrid, hint, callback.getErrorMessage(), callback.getException());
    }
  }

  @Override
  public Tile produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference targetGeoRef, TileDescriptor tileGrid, Object hint) throws IOException {
    SyncTileCallback callback = new SyncTileCallback();
    // Reuses the listener variant in forced synchronous mode, so both paths share one
    // implementation.
    produceTile(coverage, level, tileX, tileY, targetGeoRef, tileGrid, ExecutionMode.FORCE_SYNCHRONOUS, callback, hint);
    return callback.getResultAsIo();
  }

  private void produceCombinedTile(TileSetCoverage coverage,
                                   int level,
                                   long tileX,
                                   long tileY,
                                   ILcdGeoReference targetGeoRef,
                                   TileDescriptor tileGrid,
                                   TileListener callback,
                                   Object hint,
                                   FeatureCoverage feature,
                                   int sourceLevel) {
    // Subtraction binds before the shift, so this is 2^(sourceLevel - level); with combinedLevels
    // 2 the block is 4 by 4, 16 tiles, and tile (1, 2) reads source columns 4 to 7 and rows 8 to
    // 11.
    int levelDelta = 1 << sourceLevel - level;
    int totalTiles = levelDelta * levelDelta;
    int validTiles = 0;

    long sourceTileX = tileX * levelDelta;
    long sourceTileY = tileY * levelDelta;

    // Indexed [column][row] relative to the block's first source tile.
    Tile[][] tiles = new Tile[levelDelta][levelDelta];

    // load first level of source tiles
    for (int ix = 0; ix < tiles.length; ix++) {
      for (int iy = 0; iy < tiles[ix].length; iy++) {
        SyncTileCallback tileCallback = new SyncTileCallback();
        super.produceTile(feature, sourceLevel, sourceTileX + ix, sourceTileY + iy, targetGeoRef, tileGrid, ExecutionMode.FORCE_SYNCHRONOUS, tileCallback, hint);
        // A missing tile without an exception leaves a gap to fill later; a tile that fails with
        // an exception fails the combined tile at once.
        if (tileCallback.hasTile()) {
          tiles[ix][iy] = tileCallback.getTile();
          validTiles++;
        }
        else if (tileCallback.getException() != null) {
          callback.tileFailed(level, tileX, tileY, coverage, targetGeoRef, tileGrid, hint, tileCallback.getErrorMessage(), tileCallback.getException());
          return;
        }
      }
    }

    // A block with no source tiles fails, except at level 0, where gap filling still runs.
    if (validTiles == 0 && level > 0) {
      // no source tiles available
      callback.tileFailed(level, tileX, tileY, coverage, targetGeoRef, tileGrid, hint, null, null);
      return;
    }

    // fill the gaps with an available tile of a lower level
    for (int ix = 0; ix < tiles.length && validTiles != totalTiles; ix++) {
      for (int iy = 0; iy < tiles[ix].length && validTiles != totalTiles; iy++) {
        if (tiles[ix][iy] == null) {
          SyncTileCallback tileCallback = new SyncTileCallback();
          // The tile found by CoverageLookup.startTileLoad may be of a coarser level than
          // sourceLevel; its footprint at sourceLevel is worked out below.
          CoverageLookup.startTileLoad(getDelegateTileSet(), feature, sourceLevel, sourceTileX + ix, sourceTileY + iy, targetGeoRef, tileGrid, ExecutionMode.FORCE_SYNCHRONOUS, tileCallback, hint);
          if (tileCallback.hasTile()) {
            Tile substituteTile = tileCallback.getTile();
            int levelDifference = sourceLevel - substituteTile.getLevel();

            // Projects the substitute's extent down to sourceLevel and clamps it to the block,
            // with (x + 1) << d as the exclusive upper end; a substitute one level up at tileX 3
            // covers columns 6 and 7, which in a block starting at column 4 are indices 2 and 3.
            long minTileX = Math.max(substituteTile.getTileX() << levelDifference, sourceTileX);
            long maxTileX = Math.min(substituteTile.getTileX() + 1 << levelDifference, sourceTileX + levelDelta);
            long minTileY = Math.max(substituteTile.getTileY() << levelDifference, sourceTileY);
            long maxTileY = Math.min(substituteTile.getTileY() + 1 << levelDifference, sourceTileY + levelDelta);
            for (long subTileX = minTileX; subTileX < maxTileX; subTileX++) {
              for (long subTileY = minTileY; subTileY < maxTileY; subTileY++) {
                int subTileIdxX = (int) (subTileX - sourceTileX);
                int subTileIdxY = (int) (subTileY - sourceTileY);
                // Cells already holding a source tile or an earlier substitute are not
                // overwritten.
                if (tiles[subTileIdxX][subTileIdxY] == null) {
                  tiles[subTileIdxX][subTileIdxY] = substituteTile;
                  validTiles++;
                }
              }
            }
          }
          else {
            // stop processing
            callback.tileFailed(level, tileX, tileY, coverage, targetGeoRef, tileGrid, hint, tileCallback.getErrorMessage(), tileCallback.getException());
            return;
          }
        }
      }
    }

    // The combined tile's shape is placed for the requested level and tile, not for the source
    // level.
    ModelShape tileShape = getBounds().cloneAs3DEditableBounds();
    CoverageLookup.placeTileShape(this, level, tileX, tileY, tileShape);

    Object tileData = combineData(tiles, feature, sourceLevel, sourceTileX, sourceTileY, levelDelta, tileShape);
    Tile combinedTile = new UserObjectTile(tileShape, tileData, level, tileX, tileY, coverage, targetGeoRef, tileGrid);
    callback.tileReady(combinedTile, hint);
  }

  /**
   * Receives the filled grid, in which one substitute Tile may occupy several cells, together with
   * the block's origin at sourceLevel and its side length levelDelta.
   */
  protected abstract Object combineData(Tile[][] subTiles,
                                        FeatureCoverage feature,
                                        int sourceLevel,
                                        long sourceTileX,
                                        long sourceTileY,
                                        int levelDelta,
                                        ModelShape tileShape);

  @Override
  public void updateTile(Tile optionalTile, ExecutionMode executionMode, TileListener finishedCallback, Object hint) {
    TileSetCoverage coverage = optionalTile.getCoverage();
    // Combined tiles are rebuilt through produceTile with the requested execution mode rather than
    // updated by the delegate.
    if (getCombinedCoverage(coverage) == null) {
      super.updateTile(optionalTile, executionMode, finishedCallback, hint);
    }
    else {
      produceTile(coverage, optionalTile.getLevel(), optionalTile.getTileX(), optionalTile.getTileY(), optionalTile.getReference(), optionalTile.getTileGrid(), executionMode, finishedCallback, hint);
    }
  }

  @Override
  public Tile updateTile(Tile optionalTile, Object hint) throws IOException {
    TileSetCoverage coverage = optionalTile.getCoverage();
    if (getCombinedCoverage(coverage) == null) {
      return super.updateTile(optionalTile, hint);
    }
    else {
      return produceTile(coverage, optionalTile.getLevel(), optionalTile.getTileX(), optionalTile.getTileY(), optionalTile.getReference(), optionalTile.getTileGrid(), hint);
    }
  }

  @Override
  public void cancelTile(int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGeoReference targetGeoRef, TileDescriptor tileGrid, TileListener cancelledCallback, Object hint) {
    // Cancellation reaches the delegate only for uncombined coverages; for a combined coverage
    // nothing is cancelled.
    if (getCombinedCoverage(coverage) == null) {
      super.cancelTile(level, tileX, tileY, coverage, targetGeoRef, tileGrid, cancelledCallback, hint);
    }
  }

  /**
   * Maps a combined coverage to the raw delegate coverage it wraps, or null for any other
   * coverage.
   */
  private FeatureCoverage getCombinedCoverage(TileSetCoverage coverage) {
    return combinedCoverages.get(coverage);
  }

  @Override
  public int getTileSetCoverageCount() {
    return coverages.length;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int i) {
    return coverages[i];
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage coverage, TileDescriptor tileGrid) {
    // For a combined coverage the delegate is asked about the raw coverage it wraps.
    TileSetCoverage combinedCoverage = combinedCoverages.get(coverage);
    if (combinedCoverage != null) {
      return super.isFormatSupported(combinedCoverage, tileGrid);
    }
    else {
      return super.isFormatSupported(coverage, tileGrid);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage coverage, ILcdGeoReference geoRef) {
    // As in isFormatSupported, a combined coverage is checked through its raw coverage.
    TileSetCoverage combinedCoverage = combinedCoverages.get(coverage);
    if (combinedCoverage != null) {
      return super.isGeoReferenceSupported(combinedCoverage, geoRef);
    }
    else {
      return super.isGeoReferenceSupported(coverage, geoRef);
    }
  }
}

package com.luciad.earth.tileset.async;

import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.subtile.SubTileSource;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * Wraps another <code>TileSet</code>. Tiles that the wrapped tile set does not produce are derived <b>on demand</b> using the
 * {@link SubTileSource} configured for their coverage.
 */
public class CoverageSplitTileSet extends DelegatingTileSet {

  /**
   * Logger for this tile set.
   */
  private static final Logger logger = LoggerFactory.getLogger(CoverageSplitTileSet.class);

  /**
   * Maps a parent coverage to the splitter that derives its missing tiles. Coverages without an
   * entry get no fallback, and their missing tiles are reported as errors.
   */
  private final HashMap<TileSetCoverage, SubTileSource> splitters = new HashMap<TileSetCoverage, SubTileSource>();

  /**
   * Creates a tile set that splits its parent on a per-coverage basis on demand.
   *
   * @param aParentTileSet The tileset to split
   */
  public CoverageSplitTileSet(TileSet aParentTileSet) {
    super(aParentTileSet);
  }

  /**
   * <p>Set a tile splitter for the given coverage.</p>
   *
   * @param aTileSplitter A tile splitter used to split tiles of the parent tile set. A {@code null} value removes the splitter for the given coverage.
   * @param aCoverage     The coverage that this splitter can split. The parent tile set has to support the splitter's format for this coverage.
   */
  public void setSplitter(SubTileSource aTileSplitter, TileSetCoverage aCoverage) {
    // A null splitter skips the format check and just clears any entry for the coverage.
    if (aTileSplitter != null) {
      // The splitter reads parent tiles in its own sample type, so the parent must be able to
      // deliver that format for this coverage.
      if (!getDelegateTileSet().isFormatSupported(aCoverage, aTileSplitter.getSampleType())) {
        throw new IllegalArgumentException("tile splitter does not support coverage data format");
      }
      splitters.put(aCoverage, aTileSplitter);
    } else {
      splitters.remove(aCoverage);
    }
  }

  /**
   * <p>Set a tile splitter for all coverages of the parent tile set that support the format specified in the splitter.</p>
   *
   * @param aTileSplitter A tile splitter used to split tiles of the parent tile set.
   */
  public void setSplitter(SubTileSource aTileSplitter) {
    // Requires a non-null splitter, because its sample type selects the coverages.
    setSplitterForFormat(aTileSplitter, aTileSplitter.getSampleType());
  }

  /**
   * <p>Set a tile splitter for all coverages of the parent tile set that support a certain tile format.</p>
   *
   * @param aTileSplitter A tile splitter used to split tiles of the parent tile set.
   * @param aTileDescriptor The format that the coverages have to support.
   */
  public void setSplitterForFormat(SubTileSource aTileSplitter, TileDescriptor aTileDescriptor) {
    // Coverages whose parent does not support the format keep whatever splitter they already had.
    for (int i = 0; i < getTileSetCoverageCount(); i++) {
      TileSetCoverage coverage = getTileSetCoverage(i);
      if (getDelegateTileSet().isFormatSupported(coverage, aTileDescriptor)) {
        setSplitter(aTileSplitter, coverage);
      }
    }
  }

  /**
   * <p>Returns the {@link SubTileSource} configured for a given parent coverage.</p>
   *
   * @param aParentCoverage The parent coverage to check
   *
   * @return The splitter that was configured for the given parent coverage, or {@code null} if not configured.
   */
  public SubTileSource getSplitter(TileSetCoverage aParentCoverage) {
    return splitters.get(aParentCoverage);
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileGeoReference, TileDescriptor aTileFormat,
                          Object aContext) throws IOException {
    // FORCE_SYNCHRONOUS makes the callback hold the result once the call returns. A request that
    // gives neither a tile nor an error yields null.
    SyncTileCallback callback = new SyncTileCallback();
    produceTile(aCoverage, aLevel, aTileX, aTileY, aTileGeoReference, aTileFormat, ExecutionMode.FORCE_SYNCHRONOUS, callback, aContext);
    if (callback.hasTile()) {
      return callback.getTile();
    } else if (callback.getException() != null) {
      throw new IOException(callback.getException());
    } else {
      return null;
    }
  }

  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileGeoReference, TileDescriptor aTileFormat,
                          ExecutionMode executionMode, TileListener listener, Object aContext) {
    SyncTileCallback callback = new SyncTileCallback();
    // The parent is always asked synchronously, so the callback has one of three outcomes by the
    // next line: a tile, an error, or nothing.
    super.produceTile(aCoverage, aLevel, aTileX, aTileY, aTileGeoReference, aTileFormat, ExecutionMode.FORCE_SYNCHRONOUS, callback, aContext);
    if (callback.hasTile()) {
      listener.tileReady(callback.getTile(), aContext);
    } else if (callback.getException() != null) {
      CoverageLookup.reportTileError(aCoverage, aLevel, aTileX, aTileY, aTileGeoReference, aTileFormat, listener, aContext, callback.getException());
    } else {
      SubTileSource tileSplitter = splitters.get(aCoverage);
      if (tileSplitter == null) {
        // A missing splitter reaches the listener as an error instead of being thrown to the
        // caller.
        IllegalArgumentException ex = new IllegalArgumentException("No tile splitter found for coverage " + aCoverage);
        CoverageLookup.reportTileError(aCoverage, aLevel, aTileX, aTileY, aTileGeoReference, aTileFormat, listener, aContext, ex);
        return;
      }
      CoverageLookup.loadTile(tileSplitter, getDelegateTileSet(), aCoverage, aLevel, aTileX, aTileY, aTileGeoReference, aTileFormat, ExecutionMode.FORCE_SYNCHRONOUS, listener, aContext);
    }
  }

  @Override
  public Tile updateTile(Tile aTile, Object aContext) throws IOException {
    SyncTileCallback callback = new SyncTileCallback();
    updateTile(aTile, ExecutionMode.FORCE_SYNCHRONOUS, callback, aContext);
    if (callback.getException() != null) {
      throw new IOException(callback.getException());
    }

    return callback.getTile();
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode executionMode, TileListener listener, Object aContext) {
    // An update re-produces the tile from its own coverage, level, coordinates, reference and
    // grid, so it follows the same parent-then-split path.
    produceTile(aTile.getCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getReference(), aTile.getTileGrid(), executionMode, listener, aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                         TileListener aListener, Object aContext) {

  }
}

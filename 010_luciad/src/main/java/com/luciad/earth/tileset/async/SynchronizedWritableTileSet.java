/*
 * Extends the synchronized wrapper with repository writes. Each add, remove and commit here takes
 * the lock inherited from SynchronizedTileSet, so writes are serialized with each other and with
 * all inherited reads. An IOException from the delegate passes to the caller with the lock
 * released.
 */
package com.luciad.earth.tileset.async;

import com.luciad.earth.tile2.TileSetCoverageRepository;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Adds synchronization capabilities to a non-thread-safe TileSetCoverageRepository. By extending the {@link SynchronizedTileSet},
 * the extra methods that are present on a TileSetCoverageRepository are synchronized on the same lock.
 */
public class SynchronizedWritableTileSet extends SynchronizedTileSet implements TileSetCoverageRepository {

  /**
   * The same object given to super, kept with its repository type so the write methods need no
   * cast; it is set once in the constructor.
   */
  private final TileSetCoverageRepository delegate3;

  public SynchronizedWritableTileSet(TileSetCoverageRepository aTileSetCoverageRepository) {
    super(aTileSetCoverageRepository);
    delegate3 = aTileSetCoverageRepository;
  }

  @Override
  public void addTile(Tile aTile, Object aContext) throws IOException {
    synchronized (lock) {
      delegate3.addTile(aTile, aContext);
    }
  }

  @Override
  public void addTileSetCoverage(TileSetCoverage aCoverage) throws IOException {
    synchronized (lock) {
      delegate3.addTileSetCoverage(aCoverage);
    }
  }

  @Override
  public void addTileSetCoverage(TileSetCoverage aCoverage, String aDisplayName, ILcdGeoReference aTileReference) throws IOException {
    synchronized (lock) {
      delegate3.addTileSetCoverage(aCoverage, aDisplayName, aTileReference);
    }
  }

  /**
   * Because commit runs under the lock, it cannot overlap a produceTile or addTile from another
   * thread.
   */
  @Override
  public void commit() throws IOException {
    synchronized (lock) {
      delegate3.commit();
    }
  }

  @Override
  public void removeTile(Tile aTile, Object aContext) throws IOException {
    synchronized (lock) {
      delegate3.removeTile(aTile, aContext);
    }
  }

  @Override
  public void removeTileSetCoverage(TileSetCoverage aCoverage) throws IOException {
    synchronized (lock) {
      delegate3.removeTileSetCoverage(aCoverage);
    }
  }
}

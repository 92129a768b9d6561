package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

/**
 * Wrapper implementation of {@link TileListener} which ensures that
 * the associated {@link TileSet} is released to the pool, when the
 * tile listener is notified that the tile has been produced or that
 * the production failed exceptionally.
 *
 * <p>
 * The tile set is released to the pool before the wrapped tile listener
 * is notified.
 * </p>
 */
class ReleasingCallback implements TileListener {

  private final WeakReference<PooledTileSet> ownerRef;
  /**
   * Weak so this callback does not keep the acquired tile set reachable. If it has been collected,
   * nothing is returned to the pool.
   */
  private final WeakReference<TileSet> producerRef;
  private final TileListener delegate;

  public ReleasingCallback(WeakReference<PooledTileSet> ownerRef, TileSet prod, TileListener delegate) {
    this.ownerRef = ownerRef;
    this.producerRef = new WeakReference<>(prod);
    this.delegate = delegate;
  }

  @Override
  public void tileReady(Tile tile, Object userObject) {
    PooledTileSet owner = ownerRef.get();
    TileSet producer = producerRef.get();
    // Released before the delegate runs, so the tile set is back in the pool even if the delegate
    // throws. A request issued from inside the delegate can then reuse it.
    if (owner != null && producer != null) {
      owner.release(producer);
    }

    delegate.tileReady(tile, userObject);
  }

  @Override
  public void tileFailed(int level, long x, long y, TileSetCoverage tileSetCoverage, ILcdGeoReference geoReference, TileDescriptor tileDescriptor, Object userObject, String message, Exception errorCause) {
    PooledTileSet owner = ownerRef.get();
    TileSet producer = producerRef.get();
    if (owner != null && producer != null) {
      owner.release(producer);
    }

    delegate.tileFailed(level, x, y, tileSetCoverage, geoReference, tileDescriptor, userObject, message, errorCause);
  }
}

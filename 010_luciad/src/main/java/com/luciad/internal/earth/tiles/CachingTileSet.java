/*
 * Merges concurrent production or update requests for the same tile into one request on the
 * wrapped tile set. Each call builds a TileRequestData key and joins the PendingRequest stored
 * under it in tileRequests or updateRequests, or installs a new one there. Only the thread that
 * installs a request forwards the call to the delegate, passing the PendingRequest as the
 * listener; that request later relays the outcome to every joined listener and removes itself from
 * the map. Cancelling drops one listener and cancels the delegate call once none remain, and
 * dispose cancels everything pending.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A caching {@link TileSet} implementation which prevents multiple requests
 * for the same tile from being executed concurrently on the encapsulated {@code TileSet}.
 */
public class CachingTileSet extends DelegatingTileSet {

  /**
   * The same instance goes into every key built here, so keys made by produce, update and cancel
   * calls never differ on this argument.
   */
  private static final SyncTileCallback defaultContext = new SyncTileCallback();

  /**
   * Requests in flight, keyed by tile; an entry stays until its PendingRequest detaches on
   * completion or cancellation, or until reset. Updates have their own map, so a produce and an
   * update of the same tile are never merged.
   */
  final ConcurrentHashMap<TileRequestData, PendingRequest> tileRequests = new ConcurrentHashMap<>();
  final ConcurrentHashMap<TileRequestData, PendingRequest> updateRequests = new ConcurrentHashMap<>();

  /**
   * Volatile so that a request installed after dispose sees the flag and cancels itself instead of
   * reaching the delegate.
   */
  private volatile boolean disposed;
  /**
   * Pending requests hold this tile set only weakly, so callbacks still held by the delegate do
   * not keep it reachable; once it is collected they cancel instead of notifying.
   */
  private final WeakReference<CachingTileSet> selfRef = new WeakReference<>(this);

  public CachingTileSet(TileSet tileSet) {
    super(tileSet);
  }

  @Override
  public void produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference geoRef, TileDescriptor tileDescriptor, ExecutionMode mode, TileListener tileListener, Object userData) {
    TileRequestData key = new TileRequestData(level, tileX, tileY, coverage, geoRef, tileDescriptor, defaultContext, userData);
    PendingRequest pendingRequest = tileRequests.get(key);
    boolean requested = false;
    // The fast path joins an existing request. addListener fails only once that request has
    // completed, which happens after it has left the map, so the loop retries putIfAbsent until it
    // joins a live request or installs newRequest; requested is true only for the thread whose
    // insertion won.
    if (pendingRequest == null || !pendingRequest.addListener(tileListener)) {
      PendingRequest newRequest = new PendingRequest(selfRef, key, false);
      do {
        PendingRequest previousRequest = tileRequests.putIfAbsent(key, newRequest);
        if (previousRequest == null) {
          pendingRequest = newRequest;
          requested = true;
        } else {
          pendingRequest = previousRequest;
          requested = false;
        }
      } while (!pendingRequest.addListener(tileListener));
    }
    if (requested) {
      if (disposed) {
        pendingRequest.cancel(this);
      } else {
        // Only the installing thread reaches the delegate; the PendingRequest is the listener
        // there and relays the outcome to every caller that joined it.
        super.produceTile(coverage, level, tileX, tileY, geoRef, tileDescriptor, mode, pendingRequest, userData);
      }
    }

    // Each synchronous caller blocks on the shared request, so a caller that joined a request
    // started by another thread also waits for it to finish.
    if (mode == ExecutionMode.FORCE_SYNCHRONOUS) {
      // Wait on the synchronous operation
      try {
        pendingRequest.await();
      } catch (InterruptedException e) {
        // The interrupt ends the wait early and is passed, with this caller's own listener, to
        // CoverageLookup.reportTileError.
        CoverageLookup.reportTileError(coverage, level, tileX, tileY, geoRef, tileDescriptor, tileListener, userData, e);
      }
    }
  }

  @Override
  public Tile produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference geoRef, TileDescriptor tileDescriptor, Object userData) throws IOException {
    // A fresh callback per call makes each synchronous caller a distinct listener of the shared
    // request; the call returns after that request has finished and then reads the outcome from
    // the callback.
    SyncTileCallback listener = new SyncTileCallback();
    produceTile(coverage, level, tileX, tileY, geoRef, tileDescriptor, ExecutionMode.FORCE_SYNCHRONOUS, listener, userData);
    return listener.getResultAsIo();
  }

  @Override
  public void updateTile(Tile tile, ExecutionMode mode, TileListener tileListener, Object userData) {
    // Same join-or-install scheme as produceTile, but against updateRequests and with the key
    // built from the tile itself.
    final TileRequestData key = new TileRequestData(tile, defaultContext, userData);
    PendingRequest pendingRequest = updateRequests.get(key);
    boolean requested = false;
    if (pendingRequest == null || !pendingRequest.addListener(tileListener)) {
      PendingRequest newRequest = new PendingRequest(selfRef, key, true);
      do {
        PendingRequest previousRequest = updateRequests.putIfAbsent(key, newRequest);
        if (previousRequest == null) {
          pendingRequest = newRequest;
          requested = true;
        } else {
          pendingRequest = previousRequest;
          requested = false;
        }
      } while (!pendingRequest.addListener(tileListener));
    }

    if (requested) {
      if (disposed) {
        pendingRequest.cancel(this);
      } else {
        super.updateTile(tile, mode, pendingRequest, userData);
      }
    }

    if (mode == ExecutionMode.FORCE_SYNCHRONOUS) {
      // Wait on the synchronous operation
      try {
        pendingRequest.await();
      } catch (InterruptedException e) {
        CoverageLookup.reportTileError(tile.getCoverage(), tile.getLevel(), tile.getTileX(), tile.getTileY(), tile.getReference(), tile.getTileGrid(), tileListener, userData, e);
      }
    }
  }

  @Override
  public Tile updateTile(Tile tile, Object userData) throws IOException {
    SyncTileCallback listener = new SyncTileCallback();
    updateTile(tile, ExecutionMode.FORCE_SYNCHRONOUS, listener, userData);
    return listener.getResultAsIo();
  }

  @Override
  public void cancelTile(int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGeoReference geoReference, TileDescriptor tileDescriptor, TileListener tileListener, Object userData) {
    // Removes the listener from a pending request in both maps; the delegate call is cancelled
    // only when the last distinct listener of that request is removed.
    TileRequestData key = new TileRequestData(level, tileX, tileY, coverage, geoReference, tileDescriptor, defaultContext, userData);
    cancelPending(key, tileListener, tileRequests);
    cancelPending(key, tileListener, updateRequests);
  }

  private void cancelPending(TileRequestData key, TileListener tileListener, ConcurrentHashMap<? extends TileRequestData, PendingRequest> requests) {
    PendingRequest request = requests.get(key);
    if (request != null) {
      request.removeListener(tileListener, this);
    }
  }

  @Override
  public void dispose() {
    // Set before cancelling, so a request installed concurrently cancels itself rather than being
    // forwarded after the snapshot below is taken.
    disposed = true;
    cancelAll(tileRequests);
    cancelAll(updateRequests);
    super.dispose();
  }

  private void cancelAll(ConcurrentHashMap<TileRequestData, PendingRequest> requests) {
    // A snapshot, since each cancel removes its own entry from the map while the loop runs.
    List<PendingRequest> requestList = new ArrayList<>(requests.values());
    for (PendingRequest request : requestList) {
      request.cancel(this);
    }
  }

  public void reset() {
    // Forgets pending requests without cancelling them: they still complete and notify their
    // listeners, their own removal from the map becomes a no-op, and the next call for the same
    // tile starts a new delegate request.
    tileRequests.clear();
    updateRequests.clear();
  }
}

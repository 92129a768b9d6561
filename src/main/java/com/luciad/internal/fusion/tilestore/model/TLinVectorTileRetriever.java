/*
 * Fetches and caches vector tiles of a coverage, decoding each tile's bytes with the codec found
 * for the coverage's format. Requests for the same tile are merged: one pending request per tile
 * coordinate collects every interested handler and issues a single asynchronous coverage read. Its
 * callbacks decode the result, update the cache and notify all handlers. The cache and the
 * pending-request map are guarded by one lock, and each request also synchronizes on itself when
 * scheduling or cancelling. getTile with a handler returns a cached tile directly, or null when
 * the handler will be called later; the one-argument getTile blocks until that call.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.ILfnGetTileHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.io.TLinSingleByteBufferWritableByteChannel;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.util.TLinFusionTileDataCodecUtil;
import com.luciad.internal.fusion.core.vector.TLinVectorData;
import com.luciad.internal.fusion.core.vector.TLinVectorDataAdapter;
import com.luciad.internal.fusion.core.vector.TLinVectorUtil;
import com.luciad.internal.fusion.tilestore.AbstractTileHandler;
import com.luciad.internal.util.TLinWeakCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class TLinVectorTileRetriever implements ILinVectorTileRetriever {
  /**
   * A new String is a distinct instance rather than the interned literal, so this lock object is
   * private to each retriever.
   */
  private final Object cacheLock = new String("CacheLock");
  private final Map<TLfnTileCoordinates, TLinVectorFeatureTile> tileCache = new TLinWeakCache<TLfnTileCoordinates, TLinVectorFeatureTile>();
  /**
   * Holds at most one request per tile. An entry leaves the map when its read completes in any way
   * (through updateCache), when its last handler is removed after the read has started, or on
   * dispose.
   */
  private final Map<TLfnTileCoordinates, PendingTileRequest> pendingRequests = new HashMap<TLfnTileCoordinates, PendingTileRequest>();
  private final TLinTileGrid tileGrid;
  private final TLfnVectorCoverageMetadata coverageMetadata;
  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;
  private ALfnCoverage coverage;
  private ILcdEarthTileDataCodec tileDataCodec;

  public TLinVectorTileRetriever(ALfnCoverage aCoverage,
                                 TLinFusionTileDataCodecUtil aCodecUtil,
                                 TLinDataTypeMapperRegistry aDataTypeMapperRegistry) throws IOException, TLfnServiceException {
    coverage = aCoverage;
    dataTypeMapperRegistry = aDataTypeMapperRegistry;
    coverageMetadata = (TLfnVectorCoverageMetadata) coverage.getMetadata();
    tileGrid = TLinVectorUtil.newTileGrid(coverageMetadata);
    tileDataCodec = aCodecUtil.findOneCodec(ELfnDataType.VECTOR, coverageMetadata.getFormat(), coverageMetadata.getFormatVersion(), false);
    // Without a codec for the coverage's format and version, construction fails, so a constructed
    // retriever always has a codec.
    if (tileDataCodec == null) {
      throw new IOException("Unsupported tile format: " + coverageMetadata.getFormat() + " for coverage: " + coverageMetadata.getId() + ". You can fix this by adding an appropriate codec on ALfnEnvironment.");
    }
  }

  public TLinVectorFeatureTile getTile(TLfnTileCoordinates aTile) {
    BlockingTileHandler blockingTileHandler = new BlockingTileHandler();
    TLinVectorFeatureTile data = getTile(aTile, blockingTileHandler);
    // The handler is registered before null is returned, and the semaphore keeps a release made
    // before awaitTile, so a response that arrives early is not lost.
    if (data == null) {
      data = blockingTileHandler.awaitTile();
    }

    return data;
  }

  public TLinVectorFeatureTile getTile(TLfnTileCoordinates aTile, TileHandler aHandler) {
    //check if cached
    TLinVectorFeatureTile vectorData;
    synchronized (cacheLock) {
      vectorData = tileCache.get(aTile);
    }
    if (vectorData != null) {
      return vectorData;
    }

    //otherwise initiate a request
    PendingTileRequest request;
    synchronized (cacheLock) {
      //if there is no request for this tile, launch a new one for it
      request = pendingRequests.get(aTile);
      // A later caller for the same tile joins the existing request and shares its single read.
      if (request == null) {
        request = new PendingTileRequest(aTile);
        pendingRequests.put(aTile, request);
      }
      request.addHandler(aHandler);
    }
    // Scheduling happens outside the cache lock; on an already scheduled request it does nothing.
    request.schedule();
    return null;
  }

  public void cancel(TLfnTileCoordinates aTile, TileHandler aHandler) {
    synchronized (cacheLock) {
      PendingTileRequest request = pendingRequests.get(aTile);
      if (request != null) {
        request.removeHandler(aHandler);
      }
    }
  }

  public void dispose() {
    synchronized (cacheLock) {
      // iterate over a copy: cancelling a request removes it from the pending requests
      for (PendingTileRequest pendingRequest : new ArrayList<PendingTileRequest>(pendingRequests.values())) {
        pendingRequest.cancel();
      }
      pendingRequests.clear();
      tileCache.clear();
    }
  }

  private class PendingTileRequest extends AbstractTileHandler implements ILfnGetTileHandler {
    private final TLfnTileCoordinates tile;
    private Future fFuture = null;
    private final TLinSingleByteBufferWritableByteChannel byteChannel = new TLinSingleByteBufferWritableByteChannel();
    private final Collection<TileHandler> handlers = new ArrayList<TileHandler>(2);

    public PendingTileRequest(TLfnTileCoordinates aTile) {
      tile = aTile;
    }

    public void addHandler(TileHandler aHandler) {
      handlers.add(aHandler);
    }

    @Override
    public void found(long aContentLength, long aModificationTime) {
      // The receiving buffer is sized from the reported content length, truncated to an int.
      byteChannel.init((int) aContentLength);
    }

    @Override
    public void transferred() {
      try {
        // The whole received buffer is decoded as one tile of vector data.
        TLinVectorData rawVectorData = (TLinVectorData) tileDataCodec.decodeTileData(new ByteArrayInputStream(byteChannel.getBuffer().array()));
        TLinVectorDataAdapter vectorData = new TLinVectorDataAdapter(tile, tileGrid, dataTypeMapperRegistry, rawVectorData, coverageMetadata.getDataModel(), coverageMetadata.getId());
        TLinVectorFeatureTile vectorTile = new TLinVectorFeatureTile(vectorData);
        // The cache is updated and the pending entry removed before handlers run, so a handler
        // that asks for the same tile again gets the cached tile.
        updateCache(vectorTile);
        for (TileHandler handler : handlers) {
          handler.handle(tile, vectorTile);
        }
      } catch (IOException e) {
        threw(e);
      } catch (RuntimeException e) {
        threw(e);
      }
    }

    @Override
    public void notModified() {
      // A not-modified answer leaves no cache entry and reaches the handlers as a failure.
      updateCache(null);
      for (TileHandler handler : handlers) {
        handler.fail(tile, new RuntimeException("Not modified"));
      }
    }

    @Override
    public void notFound() {
      // A missing tile is cached as an empty tile, so handlers receive a tile instead of a failure
      // and later lookups hit the cache.
      TLinVectorFeatureTile emptyTile = new TLinVectorFeatureTile(tile, tileGrid);
      updateCache(emptyTile);
      for (TileHandler handler : handlers) {
        handler.handle(tile, emptyTile);
      }
    }

    @Override
    protected void fail(Throwable aThrowable) {
      updateCache(null);
      for (TileHandler handler : handlers) {
        // Handlers accept only RuntimeExceptions, so any other throwable is wrapped.
        if (aThrowable instanceof RuntimeException) {
          handler.fail(tile, (RuntimeException) aThrowable);
        } else {
          handler.fail(tile, new RuntimeException(aThrowable));
        }
      }
    }

    private void updateCache(TLinVectorFeatureTile aVectorData) {
      synchronized (cacheLock) {
        //remove request from list of pending ones.
        pendingRequests.remove(tile);
        //put in cache
        if (aVectorData == null) {
          tileCache.remove(tile);
        } else {
          tileCache.put(tile, aVectorData);
        }
      }
    }

    public synchronized void schedule() {
      // At most one coverage read is issued per request.
      if (fFuture != null) {
        return;
      }
      fFuture = coverage.getTile(this, tile, -1L, byteChannel, null);
    }

    public synchronized void removeHandler(TileHandler aHandler) {
      handlers.remove(aHandler);

      // The read is cancelled only when no handler is left and it has already been issued; the
      // request then leaves the pending map.
      if (handlers.isEmpty() && fFuture != null) {
        fFuture.cancel(false);
        pendingRequests.remove(tile);
      }
    }

    public synchronized void cancel() {
      // Handlers are told of the cancellation as a failure before they are dropped.
      fail(new RuntimeException("Tile retrieval cancelled"));
      handlers.clear();
      if (fFuture != null) {
        fFuture.cancel(false);
      }
    }

  }

  private static class BlockingTileHandler implements TileHandler {
    private RuntimeException exception;
    private TLinVectorFeatureTile tile;
    /**
     * Starts with no permits, so awaitTile blocks until handle or fail releases one.
     */
    private Semaphore semaphore = new Semaphore(0);

    public void handle(TLfnTileCoordinates aTile, TLinVectorFeatureTile aVectorData) {
      tile = aVectorData;
      semaphore.release();
    }

    public void fail(TLfnTileCoordinates aTile, RuntimeException aException) {
      exception = aException;
      semaphore.release();
    }

    public TLinVectorFeatureTile awaitTile() {
      try {
        semaphore.acquire();
      } catch (InterruptedException e) {
        // An interrupt while waiting is rethrown as a RuntimeException, like a failed retrieval.
        exception = new RuntimeException(e);
      }
      if (exception != null) {
        throw exception;
      }
      return tile;
    }

  }
}

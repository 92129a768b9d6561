/*
 * Serves a coverage's tiles from a local tile store and refreshes them from a remote one, while
 * all writes, listings and size queries go straight to the remote coverage. A getTile call takes a
 * throttle permit and then runs as a chain of tasks on the life-cycle executor: local get, then
 * remote get, then local delete, then local put, as far as each result requires. The stages share
 * the volatile fields of one TileReadFuture, which hold the hit flags, content lengths and the
 * buffered bytes. A local copy younger than the expiration duration is streamed straight to the
 * caller. An older copy, or a missing one, is fetched from the remote store and written into the
 * local store, and the sweeper is told the size change. When the remote store is offline, the
 * buffered local bytes are delivered instead, or NOT_FOUND if there are none.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnCachingTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTransactionStatus;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.io.TLinByteBufferReadableByteChannel;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinNanoClock;
import com.luciad.internal.fusion.tilestore.coverage.ALinCoverageWithCallbacks;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class implements a {@link com.luciad.fusion.tilestore.ALfnCoverage} that pulls tiles from an instance of {@link
 * ReconnectingTileStore} and caches retrieved tiles in a local tile store, whose size is tracked by a {@link
 * TileCacheSweeper}.
 *
 */
public class CachingCoverage extends ALinCoverageWithCallbacks {
  /**
   * Log messages go to the logger category of TLfnCachingTileStore, not of this class.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLfnCachingTileStore.class);
  private final ALfnCoverageMetadata metadata;
  private final ReconnectingTileStore remoteTileStore;
  private final TileCacheSweeper cacheSweeper;
  private final ALfnCoverage localCoverage;
  /**
   * Fetched lazily by getRemoteCoverage and set back to null when the remote store goes offline,
   * so the next call fetches it again. Both happen under this object's monitor.
   */
  private ALfnCoverage remoteCoverage;
  /**
   * One permit is held for each getTile in flight, from the acquire in getTile until
   * ReadCallbackGuard releases it.
   */
  private final Semaphore throttle;
  private final Executor lifeCycleExecutor;
  private final ILinClock clock;
  /**
   * Compared against clock.getTime() differences, so it is in the clock's units.
   */
  private final long expirationDuration;

  public CachingCoverage(ALfnCoverageMetadata aMetadata,
                         ReconnectingTileStore aRemoteTileStore,
                         ALfnTileStore aLocalTileStore,
                         long aExpirationDuration,
                         TileCacheSweeper aCacheSweeper,
                         Executor aLifeCycleExecutor,
                         Semaphore aThrottle,
                         ILinClock aClock)
      throws
      TLfnServiceException,
      IOException {
    this.metadata = aMetadata;
    this.remoteTileStore = aRemoteTileStore;
    this.cacheSweeper = aCacheSweeper;
    // The local coverage is looked up once here, so a failed lookup surfaces as a constructor
    // exception. The remote one is deferred to its first use.
    this.localCoverage = aLocalTileStore.getCoverage(aMetadata.getId());
    this.lifeCycleExecutor = aLifeCycleExecutor;
    this.throttle = aThrottle;
    this.clock = aClock;
    this.expirationDuration = aExpirationDuration;
  }

  //
  // Non-callback operations delegated to remote tile store
  //

  @Override
  public long getSize() throws IOException, TLfnServiceException {
    return getRemoteCoverage().getSize();
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource,
                                                      ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    try {
      // A failure to obtain the remote coverage is returned as an already failed future, and
      // aCallback is never invoked for it.
      return getRemoteCoverage().importFrom(aSource, aCallback);
    } catch (IOException | TLfnServiceException e1) {
      return TLinExecutionExceptionFuture.newInstance(e1);
    }
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink,
                                                   ILcdShape aAreaOfInterest,
                                                   ILcdGeoReference aAreaOfInterestGeoReference,
                                                   ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    try {
      return getRemoteCoverage().exportTo(aSink, aAreaOfInterest, aAreaOfInterestGeoReference, aCallback);
    } catch (IOException | TLfnServiceException e1) {
      return TLinExecutionExceptionFuture.newInstance(e1);
    }
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putTile(TLfnTileCoordinates aCoordinates,
                                                   ReadableByteChannel aSource,
                                                   ByteBuffer aMessageDigest,
                                                   ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    try {
      return getRemoteCoverage().putTile(aCoordinates, aSource, aMessageDigest, aCallback);
    } catch (IOException | TLfnServiceException e1) {
      return TLinExecutionExceptionFuture.newInstance(e1);
    }
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteTile(TLfnTileCoordinates aCoordinates,
                                                      ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    try {
      return getRemoteCoverage().deleteTile(aCoordinates, aCallback);
    } catch (IOException | TLfnServiceException e1) {
      return TLinExecutionExceptionFuture.newInstance(e1);
    }
  }

  @Override
  public TLfnTransactionStatus getTransactionStatus() throws IOException, TLfnServiceException {
    return getRemoteCoverage().getTransactionStatus();
  }

  @Override
  public Iterable<TLfnTileCoordinates> getTileCoordinates() throws IOException, TLfnServiceException {
    return getRemoteCoverage().getTileCoordinates();
  }

  @Override
  public ALfnCoverageMetadata getMetadata() {
    return this.metadata;
  }

  //
  // Caching getTile operations
  //

  @Override
  public Future<ALfnTileStore.ReadResult> getTile(TLfnTileCoordinates aCoordinates,
                                                  long aModificationTime,
                                                  WritableByteChannel aSink,
                                                  ByteBuffer aMessageDigest,
                                                  ILfnReadCallback aCallback) {
    try {
      // Blocks the calling thread until a read slot is free.
      this.throttle.acquire();
    } catch (InterruptedException e1) {
      // No permit was acquired, so the user callback is told directly rather than through the
      // guard.
      aCallback.threw(e1);
      return TLinExecutionExceptionFuture.newInstance(e1);
    }
    // The read starts with a lookup in the local cache
    TileReadFuture lifeCycle = new TileReadFuture(this.lifeCycleExecutor,
                                                  new ReadCallbackGuard(aCallback),
                                                  aCoordinates,
                                                  aModificationTime,
                                                  aSink,
                                                  aMessageDigest);
    lifeCycle.scheduleLocalGet();
    return lifeCycle;
  }

  /**
   * Synchronized so that concurrent callers share one remote coverage, and so that the reset in
   * RemoteGetCallback.threw uses the same monitor.
   */
  private synchronized ALfnCoverage getRemoteCoverage() throws IOException, TLfnServiceException {
    if (this.remoteCoverage == null) {
      this.remoteCoverage = remoteTileStore.getCoverage(metadata.getId());
    }
    return this.remoteCoverage;
  }

  /**
   * ILfnReadCallback implementation that releases the throttle semaphore once a read completes. Ensures the semaphore
   * is released at most once.
   */
  private class ReadCallbackGuard implements ILfnReadCallback {
    /**
     * Receives only the calls that reach the guard; found passes straight through.
     */
    private final ILfnReadCallback userCallback;
    private final AtomicBoolean released = new AtomicBoolean();

    private ReadCallbackGuard(ILfnReadCallback aUserCallback) {
      this.userCallback = aUserCallback;
    }

    @Override
    public void threw(Throwable aThrowable) {
      try {
        this.userCallback.threw(aThrowable);
      } finally {
        releaseSlot();
      }
    }

    /**
     * found is not terminal, so the slot stays held until completed or threw arrives.
     */
    @Override
    public void found(long aContentLength, long aModificationTime) {
      this.userCallback.found(aContentLength, aModificationTime);
    }

    @Override
    public void completed(ALfnTileStore.ReadResult aResult) {
      try {
        this.userCallback.completed(aResult);
      } finally {
        releaseSlot();
      }
    }

    /**
     * The compare-and-set makes sure a read that both fails and completes, or is cancelled and
     * then fails, returns only one permit.
     */
    private void releaseSlot() {
      if (this.released.compareAndSet(false, true)) {
        throttle.release();
      }
    }
  }

  /**
   * Runs one getTile request through its stages. It acts as the Future handed to the caller, and
   * every answer it gives comes from cascadingFuture. Each scheduleX method hands its task to
   * cascadingFuture before executing it, and each runX then hands over the future returned by the
   * coverage call.
   */
  private class TileReadFuture implements Future {
    private final Executor executor;
    private final ILfnReadCallback userCallback;
    private final TLfnTileCoordinates coordinates;
    private final long modificationTime;
    private final WritableByteChannel userSink;
    private final ByteBuffer messageDigest;
    private final TLinCascadingFuture cascadingFuture = new TLinCascadingFuture(TLinNanoClock.getInstance());
    private ByteBuffer spareBuffer;
    private volatile long contentLength;
    /**
     * True once the local store reported the tile. It selects the remote modification time and
     * whether the local copy must be deleted before the put.
     */
    private volatile boolean cacheHit;
    /**
     * Decides, after a local delete, whether new content is put or NOT_FOUND is reported.
     */
    private volatile boolean remoteFound;
    private volatile long cachedModificationTime;
    private volatile long cachedContentLength;
    /**
     * Non-null only while a local copy judged expired is being held back from the caller; it is
     * set to null again once remote content arrives.
     */
    private volatile TLinByteBufferWritableByteChannel localBuffer;
    private volatile TLinByteBufferWritableByteChannel remoteBuffer;
    private final Object lock = new Object();
    /**
     * cancelled and started are guarded by lock, so that cancel and runLocalGet cannot both
     * proceed.
     */
    private boolean cancelled = false;
    private boolean started = false;

    public TileReadFuture(Executor aExecutor,
                          ILfnReadCallback aUserCallback,
                          TLfnTileCoordinates aCoordinates,
                          long aModificationTime,
                          WritableByteChannel aUserSink,
                          ByteBuffer aMessageDigest) {
      this.executor = aExecutor;
      this.userCallback = aUserCallback;
      this.coordinates = aCoordinates;
      this.modificationTime = aModificationTime;
      this.userSink = aUserSink;
      this.messageDigest = aMessageDigest;
    }

    /**
     * Takes the remote bytes when their buffer is closed, else the closed local buffer, else null.
     * A closed buffer means its content is complete. duplicate() gives an independent position, so
     * runLocalPut and the later delivery each read the full content.
     */
    private ByteBuffer getBufferedContent() {
      if (this.remoteBuffer != null && !this.remoteBuffer.isOpen()) {
        return this.remoteBuffer.toByteBuffers()[0].duplicate();
      } else if (this.localBuffer != null && !this.localBuffer.isOpen()) {
        return this.localBuffer.toByteBuffers()[0].duplicate();
      } else {
        return null;
      }
    }

    /**
     * Succeeds only before runLocalGet has started. Once the first stage runs, a cancel returns
     * false and the read goes on. The CancellationException goes through the guard and releases
     * the permit.
     */
    @Override
    public boolean cancel(boolean aMayInterruptIfRunning) {
      synchronized (this.lock) {
        if (!this.started && !this.cancelled) {
          this.cancelled = true;
          this.cascadingFuture.cancel(aMayInterruptIfRunning);
          this.userCallback.threw(new CancellationException());
          return true;
        } else {
          return false;
        }
      }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      return this.cascadingFuture.get();
    }

    @Override
    public Object get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
      return this.cascadingFuture.get(aTimeout, aUnit);
    }

    @Override
    public boolean isCancelled() {
      return this.cascadingFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
      return this.cascadingFuture.isDone();
    }

    public void scheduleLocalGet() {
      // The four stages carry priorities 3, 2, 1 and 0 in pipeline order: local get, remote get,
      // local delete, local put.
      PriorityFutureTask task = new PriorityFutureTask(new Runnable() {
        @Override
        public void run() {
          runLocalGet();
        }
      }, 3);
      this.cascadingFuture.setFuture(task);
      this.executor.execute(task);
    }

    public void scheduleRemoteGet() {
      PriorityFutureTask task = new PriorityFutureTask(new Runnable() {
        @Override
        public void run() {
          runRemoteGet();
        }
      }, 2);
      this.cascadingFuture.setFuture(task);
      this.executor.execute(task);
    }

    public void scheduleLocalDelete() {
      PriorityFutureTask task = new PriorityFutureTask(new Runnable() {
        @Override
        public void run() {
          runLocalDelete();
        }
      }, 1);
      this.cascadingFuture.setFuture(task);
      this.executor.execute(task);
    }

    public void scheduleLocalPut() {
      PriorityFutureTask task = new PriorityFutureTask(new Runnable() {
        @Override
        public void run() {
          runLocalPut();
        }
      }, 0);
      this.cascadingFuture.setFuture(task);
      this.executor.execute(task);
    }

    private void runLocalGet() {
      synchronized (this.lock) {
        // A cancel that won the race means the local read is never issued.
        if (cancelled) {
          return;
        }
        started = true;
      }
      try {
        this.cascadingFuture.setFuture(this.cascadingFuture.getCurrentFuture(),
                                       localCoverage.getTile(this.coordinates,
                                                             this.modificationTime,
                                                             new LocalReadSink(),
                                                             this.messageDigest,
                                                             new LocalGetCallback()));
      } catch (RuntimeException e1) {
        // A runtime failure from starting the local read is reported to the caller instead of
        // being left in the executor task.
        this.userCallback.threw(e1);
      }
    }

    private void runRemoteGet() {
      try {
        // The local read may already have written a digest into this buffer. clear() resets its
        // position so the remote read fills it from the start.
        if (this.messageDigest != null) {
          this.messageDigest.clear();
        }
        ALfnCoverage remoteCoverage = getRemoteCoverage();
        // On a cache hit, the cached modification time is sent so the remote store can answer
        // NOT_MODIFIED. OfflineTolerantFuture keeps an offline I/O failure from surfacing through
        // get().
        this.cascadingFuture.setFuture(this.cascadingFuture.getCurrentFuture(),
                                       new OfflineTolerantFuture(remoteCoverage.getTile(this.coordinates,
                                                                                        this.cacheHit ? this.cachedModificationTime : this.modificationTime,
                                                                                        new RemoteReadSink(),
                                                                                        this.messageDigest,
                                                                                        new RemoteGetCallback())));
      } catch (IOException e1) {
        // An I/O error the remote store classifies as an I/O problem falls back to whatever is
        // buffered, and any other I/O error fails the read.
        if (remoteTileStore.isIOException(e1)) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Falling back to content from local cache because remote Tile Store is offline: " +
                          metadata.getId() + "/" + this.coordinates);
          }
          deliverBufferedContent();
        } else {
          this.userCallback.threw(e1);
        }
      } catch (TLfnServiceException e1) {
        // A service exception with exactly this response code takes the same fallback path as an
        // offline I/O error.
        if (e1.getResponseCode() == 666) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Falling back to content from local cache because remote Tile Store is offline: " +
                          metadata.getId() + "/" + this.coordinates);
          }
          deliverBufferedContent();
        } else {
          this.userCallback.threw(e1);
        }
      } catch (RuntimeException | Error e1) {
        this.userCallback.threw(e1);
      }
    }

    private void runLocalDelete() {
      // Removes the expired local tile; LocalDeleteCallback then decides whether replacement
      // content is put.
      this.cascadingFuture.setFuture(this.cascadingFuture.getCurrentFuture(),
                                     localCoverage.deleteTile(this.coordinates, new LocalDeleteCallback()));
    }

    private void runLocalPut() {
      try {
        // The monitor pairs with the empty synchronized block in RemoteGetCallback.completed,
        // which orders the digest flip with the remote completion.
        synchronized (CachingCoverage.this) {
          // Get the buffer for reading
          if (this.messageDigest != null) {
            // flip() makes the digest bytes written by the earlier read readable for putTile.
            this.messageDigest.flip();
          }
        }
        // The put is fed from getBufferedContent: remote bytes after a remote FOUND, or the
        // held-back local bytes after a remote NOT_MODIFIED on a cache hit.
        this.cascadingFuture.setFuture(this.cascadingFuture.getCurrentFuture(),
                                       localCoverage.putTile(this.coordinates,
                                                             new TLinByteBufferReadableByteChannel(getBufferedContent()),
                                                             this.messageDigest,
                                                             new LocalPutCallback(this.userCallback, this.contentLength)));
      } catch (RuntimeException | Error e1) {
        this.userCallback.threw(e1);
        return;
      }
      if (this.messageDigest != null) {
        this.messageDigest.clear();
      }
    }

    /**
     * Also the offline fallback. With an expired local copy buffered, the caller gets those stale
     * bytes; with nothing buffered, it gets NOT_FOUND.
     */
    private void deliverBufferedContent() {
      ByteBuffer bufferedContent = getBufferedContent();
      if (bufferedContent != null) {
        // The modification time reported is always cachedModificationTime, even when the bytes
        // came from the remote store.
        this.userCallback.found(this.contentLength, this.cachedModificationTime);
        try {
          // A single channel write may take only part of the buffer, so writing repeats until
          // nothing remains.
          while (bufferedContent.remaining() > 0) {
            this.userSink.write(bufferedContent);
          }
          this.userCallback.completed(ALfnTileStore.ReadResult.FOUND);
        } catch (IOException e1) {
          this.userCallback.threw(e1);
        }
      } else {
        this.userCallback.completed(ALfnTileStore.ReadResult.NOT_FOUND);
      }
    }

    /**
     * Routes local tile bytes into localBuffer when the copy was judged expired, and otherwise
     * straight to the caller's sink. LocalGetCallback.found makes that choice before the bytes are
     * written.
     */
    private class LocalReadSink extends ClosableWritableChannel {
      @Override
      protected int writeChunk(ByteBuffer aSrc) throws IOException {
        if (localBuffer != null) {
          return localBuffer.write(aSrc);
        } else {
          return userSink.write(aSrc);
        }
      }
    }

    /**
     * The remote bytes are always buffered, since they must be written into the local store before
     * the caller sees them.
     */
    private class RemoteReadSink extends ClosableWritableChannel {
      @Override
      protected int writeChunk(ByteBuffer aSrc) throws IOException {
        return remoteBuffer.write(aSrc);
      }
    }

    private class LocalGetCallback implements ILfnReadCallback {
      @Override
      public void found(long aContentLength, long aModificationTime) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Cache hit: " + metadata.getId() + "/" + coordinates);
        }
        cacheHit = true;
        contentLength = aContentLength;
        cachedContentLength = aContentLength;
        cachedModificationTime = aModificationTime;
        // getTime is already in the clock's unit, so the age is computed in that unit. For
        // example, with a seconds clock reading 10,000, a tile modified at 9,400 is 600 old and,
        // with an expiration of 600, counts as expired.
        long currentTime = clock.getTime();
        long duration = currentTime - aModificationTime;
        if (duration >= expirationDuration) {
          // The cached data have exceeded their lifetime. We should get them from the remote server. Just
          // buffer what we find here.
          localBuffer = new TLinByteBufferWritableByteChannel((int) aContentLength);
        } else {
          // Only a fresh local copy is announced to the caller; an expired one stays silent until
          // remote content or the fallback decides what is delivered.
          userCallback.found(aContentLength, aModificationTime);
        }
      }

      @Override
      public void completed(ALfnTileStore.ReadResult aResult) {
        switch (aResult.getCode()) {
          case FOUND:
            // A non-null buffer means the copy was expired. Closing it marks the content complete
            // for getBufferedContent before the remote read starts.
            if (localBuffer != null) {
              // We need to get fresh data from remote. Cache the data we got from local.
              localBuffer.close();
              scheduleRemoteGet();
            } else {
              userCallback.completed(aResult);
            }
            break;
          case NOT_FOUND:
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Cache miss: " + metadata + "/" + coordinates);
            }
            // With cacheHit false, the remote request carries the caller's modification time, and
            // a remote FOUND goes straight to a put without a delete.
            cacheHit = false;
            scheduleRemoteGet();
            break;
          case NOT_MODIFIED:
          default:
            userCallback.completed(aResult);
            break;
        }
      }

      @Override
      public void threw(Throwable aThrowable) {
        userCallback.threw(aThrowable);
      }
    }

    private class RemoteGetCallback implements ILfnReadCallback {
      /**
       * Kept apart from the outer contentLength until the transfer completes, so a failed remote
       * read leaves the local length in place.
       */
      private volatile long remoteContentLength;

      @Override
      public void found(long aContentLength, long aModificationTime) {
        // The remote content is buffered here instead of being forwarded to the caller.
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Found on remote Tile Store: " + metadata.getId() + "/" + coordinates);
        }
        remoteFound = true;
        remoteContentLength = aContentLength;
        // The buffer is created here, before any bytes are written, so RemoteReadSink has a
        // target.
        remoteBuffer = new TLinByteBufferWritableByteChannel((int) aContentLength);
      }

      @Override
      public void completed(ALfnTileStore.ReadResult aResult) {
        switch (aResult.getCode()) {
          case FOUND:
            // Synchronizes with the lock taken in runLocalPut()
            synchronized (CachingCoverage.this) {
            }
            remoteBuffer.close();
            // The length must be set before the put is scheduled, because runLocalPut hands it to
            // LocalPutCallback.
            contentLength = remoteContentLength;
            // Drop the local buffer in favour of the remote content
            localBuffer = null;
            if (cacheHit) {
              // The remote Tile Store indicated that its tile has changed since the last cache hit,
              // so it needs to be replaced
              scheduleLocalDelete();
            } else {
              // Put the remote Tile Store tile into the local cache
              scheduleLocalPut();
            }
            break;
          case NOT_FOUND:
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Not found on remote Tile Store: " + metadata.getId() + "/" + coordinates);
            }
            // With a cache hit, the expired local copy is deleted, and LocalDeleteCallback then
            // reports NOT_FOUND because remoteFound is false.
            remoteFound = false;
            if (cacheHit) {
              scheduleLocalDelete();
            } else {
              userCallback.completed(ALfnTileStore.ReadResult.NOT_FOUND);
            }
            break;
          case NOT_MODIFIED:
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Not modified on remote Tile Store: " + metadata.getId() + "/" + coordinates);
            }
            // On a cache hit the local copy is deleted, then written back from localBuffer by the
            // put that follows, and that put delivers it.
            remoteFound = true;
            if (cacheHit) {
              scheduleLocalDelete();
            } else {
              userCallback.completed(ALfnTileStore.ReadResult.NOT_MODIFIED);
            }
            break;
          default:
            userCallback.completed(aResult);
            break;
        }
      }

      @Override
      public void threw(Throwable aThrowable) {
        try {
          // Rethrowing lets the catch clauses sort the failure by type.
          throw aThrowable;
        } catch (IOException offlineCause) {
          // Only when goOffline accepts the cause does the read fall back to buffered content;
          // otherwise the I/O error fails the read.
          if (remoteTileStore.goOffline(offlineCause)) {
            synchronized (CachingCoverage.this) {
              // Dropping the cached remote coverage makes the next getRemoteCoverage call fetch it
              // again from the store.
              remoteCoverage = null;
            }
            deliverBufferedContent();
          } else {
            userCallback.threw(offlineCause);
          }
        } catch (Throwable t) {
          userCallback.threw(t);
        }
      }
    }

    /**
     * Handles the delete that precedes replacing an expired local tile.
     */
    private class LocalDeleteCallback implements ILfnCallback<ALfnTileStore.WriteResult> {
      @Override
      public void completed(ALfnTileStore.WriteResult aResult) {
        switch (aResult.getCode()) {
          case DELETED:
            // Subtracts the deleted cached tile's size from the sweeper's total, then proceeds as
            // for NOT_FOUND.
            cacheSweeper.recordTileSize(-cachedContentLength, aResult.getSequentialTransactionId());
            // Intentional fall-through
          case NOT_FOUND:
            // DELETED and NOT_FOUND both continue here. Remote content or a NOT_MODIFIED answer
            // leads to a put, and a remote NOT_FOUND ends the read with NOT_FOUND.
            if (remoteFound) {
              scheduleLocalPut();
            } else {
              userCallback.completed(ALfnTileStore.ReadResult.NOT_FOUND);
            }
            break;
          default:
            break;
        }
      }

      @Override
      public void threw(Throwable aThrowable) {
        userCallback.threw(aThrowable);
      }
    }

    /**
     * Holds the length taken when the put was scheduled, so the sweeper gets the size of the bytes
     * actually put.
     */
    private class LocalPutCallback implements ILfnCallback<ALfnTileStore.WriteResult> {
      private final ILfnReadCallback userCallback;
      private final long contentLength;

      public LocalPutCallback(ILfnReadCallback aUserCallback, long aContentLength) {
        this.userCallback = aUserCallback;
        this.contentLength = aContentLength;
      }

      @Override
      public void completed(ALfnTileStore.WriteResult aResult) {
        // The sweeper's total grows by the stored size, tagged with the put's transaction id, and
        // only then does the caller receive the bytes.
        cacheSweeper.recordTileSize(this.contentLength, aResult.getSequentialTransactionId());
        deliverBufferedContent();
      }

      @Override
      public void threw(Throwable aThrowable) {
        this.userCallback.threw(aThrowable);
      }
    }
  }

  /**
   * Implements an OfflineTolerantFuture, which will return null upon IOException if offline
   */
  private class OfflineTolerantFuture implements Future {
    /**
     * The remote getTile future, which this wrapper forwards cancel, isCancelled and isDone to
     * unchanged.
     */
    private final Future<?> delegate;

    private OfflineTolerantFuture(Future<?> aDelegate) {
      this.delegate = aDelegate;
    }

    @Override
    public boolean cancel(boolean aMayInterruptIfRunning) {
      return delegate.cancel(aMayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
      return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
      return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      // When the remote store classifies the cause as an I/O problem, get() returns null instead
      // of throwing. The callback path has already delivered the fallback result.
      try {
        return delegate.get();
      } catch (ExecutionException e1) {
        Throwable t = e1.getCause();
        if (remoteTileStore.isIOException(t)) {
          return null;
        }
        throw e1;
      }
    }

    @Override
    public Object get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
      try {
        return delegate.get(aTimeout, aUnit);
      } catch (ExecutionException e1) {
        Throwable t = e1.getCause();
        if (remoteTileStore.isIOException(t)) {
          return null;
        }
        throw e1;
      }
    }
  }

  /**
   * Wraps a write target that refuses further writes once closed.
   */
  private static abstract class ClosableWritableChannel implements WritableByteChannel {
    private volatile boolean closed = false;

    @Override
    public final boolean isOpen() {
      return !closed;
    }

    @Override
    public final void close() {
      closed = true;
    }

    @Override
    public final int write(ByteBuffer aSrc) throws IOException {
      // After close(), a write raises ClosedChannelException instead of reaching the buffer or the
      // caller's sink.
      if (closed) {
        throw new ClosedChannelException();
      }
      return writeChunk(aSrc);
    }

    protected abstract int writeChunk(ByteBuffer aSrc) throws IOException;
  }
}

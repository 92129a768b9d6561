/*
 * Drives one lazy tile fetch as a chain of executor tasks. A local cache read comes first; if the
 * cached copy is missing or too old, a remote read follows. After that comes an invalidation of
 * the stale local entry and/or a write of the remote copy into the local cache, and finally the
 * content is streamed to the output channel. Each step runs as a PrioritizedTask whose future
 * replaces the previous one inside a SwappableFuture, so get, cancel and isDone act on the current
 * step. The lookup callbacks share state with this class through the volatile hit flags, sizes,
 * timestamp and buffering channels.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.LazyStore;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.codec.ByteBufferArrayChannel;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;
import com.luciad.internal.fusion.core.util.Clocks;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class FetchFuture implements Future {
  public FetchFuture(LazyTileCoverage aCoverage,
                     Executor aExecutor,
                     ProgressListener2 aCallback,
                     TileIndex aTile,
                     long aLimit,
                     WritableByteChannel aOutputChannel,
                     ByteBuffer aBuffer) {
    this.owner = aCoverage;
    this.resultFuture = new SwappableFuture(Clocks.defaultClock());
    this.lock = new Object();
    this.cancelled = false;
    this.started = false;
    this.workExecutor = aExecutor;
    this.callback = aCallback;
    this.tileKey = aTile;
    this.requestedVersion = aLimit;
    this.outputChannel = aOutputChannel;
    this.buffer = aBuffer;
  }


  /**
   * The remote content wins over the local content, and a channel counts only once it has been
   * closed, which the lookup callbacks do when its content is complete. Only the first buffer is
   * used, and the duplicate keeps the caller's reads from moving the stored buffer's position.
   * Returns null when neither channel has been closed.
   */
  private ByteBuffer getCachedContent() {
    if (this.remoteChannel != null && !this.remoteChannel.isOpen()) {
      return this.remoteChannel.getBuffers()[0].duplicate();
    } else if (this.localChannel != null && !this.localChannel.isOpen()) {
      return this.localChannel.getBuffers()[0].duplicate();
    }
    return null;
  }

  /**
   * Cancels execution of this fetch future.
   * This method only cancels if execution has not started yet and the future was not cancelled before.
   * <p/>
   * If cancelled, then the callback's {@link ProgressListener2#onFailure} method will be immediately invoked
   * with a {@link CancellationException}.
   *
   * @return <code>true</code> if cancelled, <code>false</code> if not.
   */
  @Override
  public boolean cancel(boolean aMayInterruptIfRunning) {
    // Shares the lock with runLocalRead, so cancel and the start of the fetch exclude each other.
    // Once the fetch has started, this returns false even while later steps are still pending.
    synchronized (this.lock) {
      if (this.started || this.cancelled) {
        return false;
      } else {
        this.cancelled = true;
        this.resultFuture.cancel(aMayInterruptIfRunning);
        this.callback.onFailure(new CancellationException());
        return true;
      }
    }
  }

  /**
   * Waits for the underlying result future to complete and then returns its result.
   */
  @Override
  public Object get() throws InterruptedException, ExecutionException {
    return this.resultFuture.get();
  }

  @Override
  public Object get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
    return this.resultFuture.get(aTimeout, aUnit);
  }

  /**
   * @return <code>true</code> if the underlying result future was cancelled, <code>false</code> if not.
   */
  @Override
  public boolean isCancelled() {
    return this.resultFuture.isCancelled();
  }

  /**
   * @return <code>true</code> if the underlying result future is done, <code>false</code> if not.
   */
  @Override
  public boolean isDone() {
    return this.resultFuture.isDone();
  }

  public void scheduleLocalRead() {
    // Priorities are: local read 3, remote read 2, invalidate 1, cache write 0. The task is set as
    // the current future before it is executed, so a cancel issued meanwhile reaches it.
    final PrioritizedTask task = new PrioritizedTask(new LocalReadTask(this), 3);
    this.resultFuture.setFuture(task);
    this.workExecutor.execute(task);
  }

  public void scheduleRemoteRead() {
    final PrioritizedTask task = new PrioritizedTask(new RemoteReadTask(this), 2);
    this.resultFuture.setFuture(task);
    this.workExecutor.execute(task);
  }

  public void scheduleInvalidate() {
    final PrioritizedTask task = new PrioritizedTask(new InvalidateTask(this), 1);
    this.resultFuture.setFuture(task);
    this.workExecutor.execute(task);
  }

  public void scheduleCacheWrite() {
    final PrioritizedTask task = new PrioritizedTask(new CacheWriteTask(this), 0);
    this.resultFuture.setFuture(task);
    this.workExecutor.execute(task);
  }

  final void runLocalRead() {
    synchronized (this.lock) {
      // If cancel ran first, the callback already received its CancellationException, so nothing
      // more is reported here.
      if (this.cancelled) {
        return;
      }
      this.started = true;
    }
    try {
      // The coverage's own future replaces the task future. The outcome continues in
      // LocalLookupCallback, and bytes flow through LocalCacheChannel.
      this.resultFuture.replaceFuture(this.resultFuture.getFuture(),
          this.owner.coverage.writeTile(this.tileKey, this.requestedVersion, new LocalCacheChannel(this),
              this.buffer, new LocalLookupCallback(this)));
    } catch (RuntimeException e) {
      this.callback.onFailure(e);
    }
  }

  final void runRemoteRead() {
    try {
      // Clears whatever the local read left in the shared buffer before the remote read reuses it.
      if (this.buffer != null) {
        this.buffer.clear();
      }
      LazyStore lazyStore = this.owner.getLazyCoverage();
      // After a local hit, the cached timestamp is sent instead of the requested version.
      // GuardedFuture turns offline errors seen through get into a null result.
      this.resultFuture.replaceFuture(this.resultFuture.getFuture(),
          new GuardedFuture(this.owner, lazyStore.writeTile(this.tileKey, this.localHit ? this.cacheTimestamp : this.requestedVersion, new RemoteCacheChannel(this), this.buffer, new RemoteLookupCallback(this))));
    } catch (IOException e) {
      // An offline source is not a failure: writeToOutput streams the local copy if it was
      // buffered and otherwise reports NOT_FOUND.
      if (this.owner.sourceFactory.isOfflineError(e)) {
        if (LazyTileCoverage.logger.isDebugEnabled()) {
          LazyTileCoverage.logger.debug("Falling back to content from local cache because remote Tile Store is offline: " + this.owner.source.getId() + "/" + this.tileKey);
        }
        this.writeToOutput();
      } else {
        this.callback.onFailure(e);
      }
    } catch (TileStoreException s) {
      // An exception carrying error code 666 takes the same local fallback as an offline
      // IOException.
      if (s.getErrorCode() == 666) {
        if (LazyTileCoverage.logger.isDebugEnabled()) {
          LazyTileCoverage.logger.debug("Falling back to content from local cache because remote Tile Store is offline: " + this.owner.source.getId() + "/" + this.tileKey);
        }
        this.writeToOutput();
      } else {
        this.callback.onFailure(s);
      }
    } catch (RuntimeException | Error e) {
      this.callback.onFailure(e);
    }
  }

  final void runInvalidate() {
    // Deletes the stale local entry; InvalidateCallback decides whether a cache write follows.
    this.resultFuture.replaceFuture(this.resultFuture.getFuture(),
        this.owner.coverage.fetchTile(this.tileKey, new InvalidateCallback(this)));
  }

  final void runCacheWrite() {
    try {
      synchronized (this.owner) {
        if (this.buffer != null) {
          // Flips the buffer under the coverage's monitor so the buffered bytes can be read back,
          // with the limit set at the old position and the position reset to 0.
          this.buffer.flip();
        }
      }
      this.resultFuture.replaceFuture(this.resultFuture.getFuture(),
          this.owner.coverage.readTile(this.tileKey, new ByteBufferArrayChannel(this.getCachedContent()),
              this.buffer, new CacheWriteCallback(this, this.callback, this.dataSize)));
    } catch (RuntimeException | Error appError) {
      this.callback.onFailure(appError);
      return;
    }
    // Runs only when submitting the write did not throw; the early return skips it after a
    // failure.
    if (this.buffer != null) {
      this.buffer.clear();
    }
  }

  /**
   * Reports progress with dataSize and cacheTimestamp, then writes until the buffer is drained,
   * because one channel write may be partial. Without any cached content, the result is
   * NOT_FOUND_RESULT.
   */
  final void writeToOutput() {
    final ByteBuffer buffer = this.getCachedContent();
    if (buffer != null) {
      this.callback.onProgress(this.dataSize, this.cacheTimestamp);
      try {
        while (buffer.remaining() > 0) {
          this.outputChannel.write(buffer);
        }
        this.callback.onSuccess(GetResult.FOUND_RESULT);
      } catch (IOException e) {
        this.callback.onFailure(e);
      }
    } else {
      this.callback.onSuccess(GetResult.NOT_FOUND_RESULT);
    }
  }

  private final Executor workExecutor;

  final ProgressListener2 callback;

  final TileIndex tileKey;

  /**
   * Version limit from the caller, used for the local read and for the remote read after a local
   * miss.
   */
  private final long requestedVersion;

  final WritableByteChannel outputChannel;

  private final ByteBuffer buffer;

  private final SwappableFuture resultFuture;

  private ByteBuffer pendingBuffer;

  /**
   * Size of the content to output: set from the local hit and replaced by the remote size when the
   * remote copy is found.
   */
  volatile long dataSize;

  /**
   * Size of the local copy, subtracted from the tracked size when InvalidateCallback sees it
   * deleted.
   */
  volatile long cachedDataSize;

  volatile boolean localHit;

  volatile boolean remoteHit;

  volatile long cacheTimestamp;

  /**
   * Non-null only while a stale local copy is being buffered for a later remote check.
   */
  volatile GrowingByteBufferChannel localChannel;

  volatile GrowingByteBufferChannel remoteChannel;

  private final Object lock;

  /**
   * cancelled and started are read and written only under lock.
   */
  private boolean cancelled;

  private boolean started;

  final LazyTileCoverage owner;
}

package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinNanoClock;
import com.luciad.internal.fusion.core.util.TLinSystemClock;
import com.luciad.internal.fusion.tilestore.CachingCoverage;
import com.luciad.internal.fusion.tilestore.PriorityFutureTask;
import com.luciad.internal.fusion.tilestore.ReconnectingTileStore;
import com.luciad.internal.fusion.tilestore.TLinCascadingFuture;
import com.luciad.internal.fusion.tilestore.TileCacheSweeper;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Caches coverage content from the underlying tile store.
 * <p/>
 * This implementation supports the following read operations from the cache:
 * <ul>
 * <li>{@link ALfnTileStore#query(ILfnQueryHandler, TLfnQuery)}</li>
 * <li>{@link ALfnTileStore#getResourceMetadata(String)}</li>
 * <li>{@link ALfnTileStore#getCoverage(String)}</li>
 * </ul>
 * If the underlying tile store is down, we will only be able to serve these operations from the cache.
 * In this scenario the caching tile store is <em>offline</em>.
 * One can query the online state of the caching tile store by using {@link #isOnline()}.
 * <p/>
 * Make sure to {@link #close()} the tile store when you don't need it anymore.
 * <p/>
 */
public class TLfnCachingTileStore extends ALfnTileStoreWrapper {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLfnCachingTileStore.class);

  private final ALfnTileStore tileCache;
  private final boolean ownsTileCache;
  private final TileCacheSweeper cacheManager;

  private final Executor lifeCycleExecutor;

  private final Semaphore querySlots;

  private final ILinClock clock;

  // Expiration duration handed to the caching coverages
  private final long expirationDuration;

  /**
   * Creates a caching tile store for the given tile store connection.
   *
   * @param aTileStoreProvider  the service provider to be used to connect with the given tile store
   * @param aTileStoreUri       the location of the tile store to provide data
   * @param aTileCache          the tile store to be used as a cache
   * @param aLowMark            the low mark of the cache
   * @param aHighMark           the high mark of the cache
   * @param aExpirationDuration the duration after which content is considered to be expired
   * @throws TLfnServiceException the given service provider can not connect with the given tile store
   * @throws IOException          any IO problems creating the connection with the given tile store
   */
  public TLfnCachingTileStore(ALfnTileStoreProvider aTileStoreProvider,
                              URI aTileStoreUri,
                              ALfnTileStore aTileCache,
                              long aLowMark,
                              long aHighMark,
                              long aExpirationDuration) throws TLfnServiceException, IOException {
    // A cache passed in by the caller is not owned, so close() leaves it open.
    this(aTileStoreProvider, aTileStoreUri, aTileCache, false, aLowMark, aHighMark, aExpirationDuration);
  }

  /**
   * Creates a caching tile store for the given tile store connection.
   *
   * @param aTileStoreProvider  the service provider to be used to connect with the given tile store
   * @param aTileStoreUri       the location of the tile store to provide data
   * @param aTileCacheUri       the location of the tile store to be used as a cache
   * @param aLowMark            the low mark of the cache
   * @param aHighMark           the high mark of the cache
   * @param aExpirationDuration the duration after which content is considered to be expired
   * @throws IOException          with an IO issue was found with the caching tile store location
   * @throws TLfnServiceException the caching tile store can't be implemented by the given provider
   */
  public TLfnCachingTileStore(ALfnTileStoreProvider aTileStoreProvider,
                              URI aTileStoreUri,
                              URI aTileCacheUri,
                              long aLowMark,
                              long aHighMark,
                              long aExpirationDuration) throws IOException, TLfnServiceException {
    // A cache opened here from its URI is owned, and close() closes it.
    this(aTileStoreProvider, aTileStoreUri, aTileStoreProvider.getTileStore(aTileCacheUri), true, aLowMark, aHighMark, aExpirationDuration);
  }

  TLfnCachingTileStore(ALfnTileStoreProvider aTileStoreProvider,
                       URI aTileStoreUri,
                       ALfnTileStore aTileCache,
                       long aLowMark,
                       long aHighMark,
                       long aExpirationDuration,
                       ILinClock aClock,
                       Executor aSweepExecutor,
                       Executor aLifeCycleExecutor) throws IOException, TLfnServiceException {
    // Allows the clock and both executors to be supplied. The cache is never owned on this path.
    this(aTileStoreProvider, aTileStoreUri, aTileCache, false, aLowMark, aHighMark, aExpirationDuration, aClock, aSweepExecutor, aLifeCycleExecutor);
  }

  private TLfnCachingTileStore(ALfnTileStoreProvider aTileStoreProvider,
                               URI aTileStoreUri,
                               ALfnTileStore aTileCache,
                               boolean aOwnsTileCache,
                               long aLowMark,
                               long aHighMark,
                               long aExpirationDuration) throws IOException, TLfnServiceException {
    // Each instance gets the system clock and its own two new executors.
    this(aTileStoreProvider, aTileStoreUri, aTileCache, aOwnsTileCache, aLowMark, aHighMark, aExpirationDuration,
         TLinSystemClock.getInstance(), newSweepExecutor(), newLifeCycleExecutor());
  }

  private TLfnCachingTileStore(ALfnTileStoreProvider aTileStoreProvider,
                               URI aTileStoreUri,
                               ALfnTileStore aTileCache,
                               boolean aOwnsTileCache,
                               long aLowMark,
                               long aHighMark,
                               long aExpirationDuration,
                               ILinClock aClock,
                               Executor aSweepExecutor,
                               Executor aLifeCycleExecutor) throws IOException, TLfnServiceException {
    // The remote store is wrapped in a ReconnectingTileStore. isOnline and getCoverage cast
    // fDelegate back to that type, so the delegate must stay a ReconnectingTileStore.
    super(new ReconnectingTileStore(aTileStoreUri, aTileStoreProvider, aClock));
    tileCache = aTileCache;
    ownsTileCache = aOwnsTileCache;
    // The sweeper gets the cache, the low and high marks, and both executors. Sweeps run on the
    // sweep executor.
    cacheManager = new TileCacheSweeper(tileCache, aLowMark, aHighMark, aSweepExecutor, aLifeCycleExecutor, aClock);
    lifeCycleExecutor = aLifeCycleExecutor;
    // All queries share these 100 permits, including those run by every CachingCoverage handed out
    // by getCoverage. Each query takes one permit and must give it back exactly once, through
    // whichever callback ends it.
    querySlots = new Semaphore(100);
    clock = aClock;
    expirationDuration = aExpirationDuration;
  }

  /**
   * One worker with an unbounded FIFO queue, so sweeps run one at a time in the order they were
   * submitted.
   */
  static Executor newSweepExecutor() {
    return TLinThreadExecutorUtil.newBuilder()
                                 .threadName("TileCacheSweepExecutor")
                                 .threadCount(1).aliveTime(10L)
                                 .blockingQueue(new LinkedBlockingQueue<Runnable>())
                                 .logger(sLogger)
                                 .build();
  }

  /**
   * One worker fed by a priority queue, so waiting tasks run by priority rather than by arrival.
   * The 100 is only the initial capacity and does not bound the queue. The cache fallback tasks
   * and the caching coverages also run here.
   */
  static Executor newLifeCycleExecutor() {
    return TLinThreadExecutorUtil.newBuilder()
                                 .threadCount(1)
                                 .aliveTime(60L)
                                 .threadName("TileCacheLifeCycleExecutor")
                                 .blockingQueue(new PriorityBlockingQueue<Runnable>(100))
                                 .logger(sLogger)
                                 .build();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * <i>At most 100 queries run at the same time. If the underlying tile store fails, the query is answered from the cache.</i>
   */
  @Override
  public Future<?> query(final ILfnQueryHandler aHandler, final TLfnQuery aQuery) {
    try {
      // Blocks the calling thread while 100 queries are already in flight.
      querySlots.acquire();
    } catch (InterruptedException e) {
      // No permit was taken, so none is released here. The handler is told, and a failed future is
      // returned.
      aHandler.interrupted(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }

    // The returned future is bound to the remote query first. If the remote query fails, it is
    // rebound to the cache task and then to the cache query.
    final TLinCascadingFuture cascadingFuture = new TLinCascadingFuture<Object>(TLinNanoClock.getInstance());

    cascadingFuture.setFuture(cascadingFuture.getCurrentFuture(), fDelegate.query(new ILfnQueryHandler() {
      // Remote results are held back until done(). If the remote query throws partway through, the
      // handler has received nothing, and the cache query can then deliver the whole answer
      // without duplicates.
      private final List<ALfnResourceMetadata> resourceMetadatas = new ArrayList<ALfnResourceMetadata>();

      @Override
      public synchronized void got(ALfnResourceMetadata aResourceMetadata) {
        resourceMetadatas.add(aResourceMetadata);
      }

      @Override
      public synchronized void done() {
        // The finally blocks make sure done() and the permit release still happen if the handler's
        // got() throws.
        try {
          for (ALfnResourceMetadata resourceMetadata : resourceMetadatas) {
            aHandler.got(resourceMetadata);
          }
        } finally {
          try {
            aHandler.done();
          } finally {
            querySlots.release();
          }
        }
      }

      @Override
      public void cancelled(CancellationException aException) {
        try {
          aHandler.cancelled(aException);
        } finally {
          querySlots.release();
        }
      }

      @Override
      public void interrupted(InterruptedException aException) {
        try {
          aHandler.interrupted(aException);
        } finally {
          querySlots.release();
        }
      }

      @Override
      public void threw(IOException aException) {
        // The remote error is not passed to the handler, and the permit is kept. The cache query
        // takes over both the answer and the release.
        scheduleCacheQuery(aHandler, aQuery, cascadingFuture);
      }

      @Override
      public void threw(RuntimeException aException) {
        scheduleCacheQuery(aHandler, aQuery, cascadingFuture);
      }

      @Override
      public void threw(Error aError) {
        scheduleCacheQuery(aHandler, aQuery, cascadingFuture);
      }
    }, aQuery));

    return cascadingFuture;
  }

  private void scheduleCacheQuery(final ILfnQueryHandler aHandler, final TLfnQuery aQuery, final TLinCascadingFuture aCascadingFuture) {
    PriorityFutureTask cacheTask = new PriorityFutureTask(new Runnable() {
      @Override
      public void run() {
        queryCache(aHandler, aQuery, aCascadingFuture);
      }
    }, 1);

    // The fallback runs on the lifecycle executor, not on the thread that reported the remote
    // failure.
    lifeCycleExecutor.execute(cacheTask);

    aCascadingFuture.setFuture(cacheTask);
  }

  private void queryCache(final ILfnQueryHandler aHandler,
                          final TLfnQuery aQuery,
                          final TLinCascadingFuture aCascadingFuture) {
    // Every callback is forwarded unchanged, errors included. Each ending callback releases the
    // permit taken in query().
    Future<?> future = tileCache.query(new ILfnQueryHandler() {
      @Override
      public void got(ALfnResourceMetadata aResourceMetadata) {
        aHandler.got(aResourceMetadata);
      }

      @Override
      public void done() {
        try {
          aHandler.done();
        } finally {
          querySlots.release();
        }
      }

      @Override
      public void cancelled(CancellationException aException) {
        try {
          aHandler.cancelled(aException);
        } finally {
          querySlots.release();
        }
      }

      @Override
      public void interrupted(InterruptedException aException) {
        try {
          aHandler.interrupted(aException);
        } finally {
          querySlots.release();
        }
      }

      @Override
      public void threw(IOException aException) {
        try {
          aHandler.threw(aException);
        } finally {
          querySlots.release();
        }
      }

      @Override
      public void threw(RuntimeException aException) {
        try {
          aHandler.threw(aException);
        } finally {
          querySlots.release();
        }
      }

      @Override
      public void threw(Error aError) {
        try {
          aHandler.threw(aError);
        } finally {
          querySlots.release();
        }
      }
    }, aQuery);

    aCascadingFuture.setFuture(aCascadingFuture.getCurrentFuture(), future);
  }

  @Override
  public TLfnTileStoreCapabilities getCapabilities() throws IOException, TLfnServiceException {
    // Any failure of the remote store falls back to the cache's capabilities. A failure from the
    // cache itself propagates.
    try {
      return fDelegate.getCapabilities();
    } catch (Exception e) {
      return tileCache.getCapabilities();
    }
  }

  /**
   * Returns a caching coverage for the metadata found by {@link #getResourceMetadata(String)},
   * or {@code null} if no metadata could be found.
   */
  @Override
  public ALfnCoverage getCoverage(String aID) throws IOException, TLfnServiceException {
    ALfnCoverageMetadata metadata = getResourceMetadata(aID);
    // The coverage shares this store's permits, sweeper, executor and clock.
    return metadata != null ? new CachingCoverage(metadata, (ReconnectingTileStore) fDelegate, tileCache, expirationDuration, cacheManager, lifeCycleExecutor, querySlots, clock) : null;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Note that if the given resource can not be found in the local tile store, we first have to get the metadata from the remote tile store.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T extends ALfnResourceMetadata> T getResourceMetadata(String aID) throws IOException, TLfnServiceException {

    // Cache hits return without locking. On a miss, the cache is checked again under the lock, so
    // concurrent misses fetch remotely and store only once.
    T metadata = (T) tileCache.getResourceMetadata(aID);
    if (metadata == null) {
      // Using double checked locking for retrieving the metadata
      synchronized (this) {
        metadata = (T) tileCache.getResourceMetadata(aID);
        if (metadata == null) {
          // If we can't retrieve the data from the remote tile store, we'll return null, no need for an exception
          try {
            // Any remote failure counts as not found, so the method returns null rather than
            // throwing.
            metadata = (T) fDelegate.getResourceMetadata(aID);
          } catch (Exception e) {
            metadata = null;
          }

          if (metadata != null) {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Retrieved metadata for " + aID + " from remote server, storing in local cache");
            }

            // Storing the metadata lets later calls find it in the cache, including while offline.
            tileCache.putResourceMetadata(metadata);
          }
        }
      }
    } else if (sLogger.isDebugEnabled()) {
      sLogger.debug("Found metadata for " + aID + " in cache");
    }
    return metadata;
  }

  /**
   * Indicates whether this tile store is online
   * (and thus it connected with the underlying tile store),
   * or offline (only serving from cache).
   */
  public boolean isOnline() {
    return ((ReconnectingTileStore) fDelegate).isOnline();
  }

  @Override
  public void close() throws IOException {
    super.close();
    if (ownsTileCache) {
      tileCache.close();
    }
  }

  @Override
  public String toString() {
    // Printed as cache, then "<-", then the remote store.
    return tileCache.toString() + "<-" + fDelegate.toString();
  }
}

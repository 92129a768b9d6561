package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.Clocks;
import com.luciad.internal.fusion.core.util.TLinSystemClock;
import com.luciad.internal.fusion.support.Futures;
import com.luciad.internal.fusion.tilestore.LazyTileCoverage;
import com.luciad.internal.fusion.tilestore.PrioritizedTask;
import com.luciad.internal.fusion.tilestore.RemoteTileStore;
import com.luciad.internal.fusion.tilestore.SwappableFuture;
import com.luciad.internal.fusion.tilestore.TileCacheSweeper;
import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Tile store that caches the content of a remote tile store in a local tile store.
 */
public class CachingTileStore extends TileStoreWrapper {

    /**
     * Used for this class's own debug messages and for both executors it creates.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CachingTileStore.class);

    /**
     * Read by queries on any thread and by close(); assigned only in the constructor.
     */
    private volatile TileStore localStore;
    /**
     * True only when this store opened the local store from a URI; close() then closes it too.
     */
    private final boolean ownsLocalStore;

    private final TileCacheSweeper cacheManager;
    private final Executor executor;

    /**
     * Caps running queries at 100. Each query takes a permit in queryAsync and gives it back once,
     * when its local query ends.
     */
    final Semaphore pendingRequests;
    private final ILinClock cacheContext;

    private final long maxAge;

    /**
     * Create a caching tile store.
     * @param factory the factory for creating resource store objects
     * @param serverUri the remote tile store server URI
     * @param cacheDir the local tile store used as cache
     * @param maxSize the maximum size of the cache
     * @param minSweepInterval the minimum time between cache sweeps
     * @param maxAge the maximum age of a tile in the cache
     * @throws IOException if a problem occurs while creating the cache
     * @throws TileStoreException if a problem occurs while creating the cache
     */
    public CachingTileStore(TileStoreFactory factory, URI serverUri, TileStore cacheDir,
                            long maxSize, long minSweepInterval, long maxAge
    ) throws TileStoreException, IOException {
        // The caller keeps ownership of the given local store, so close() leaves it open.
        this(factory, serverUri, cacheDir,  false, maxSize, minSweepInterval, maxAge);
    }

    /**
     * Create a caching tile store. The local cache store is opened from the given URI
     * and closed when this store is closed.
     * @param factory the factory for creating resource store objects
     * @param serverUri the remote tile store server URI
     * @param cacheUri the URI of the local cache store
     * @param maxSize the maximum size of the cache
     * @param minSweepInterval the minimum time between cache sweeps
     * @param maxAge the maximum age of a tile in the cache
     * @throws IOException if a problem occurs while creating the cache
     * @throws TileStoreException if a problem occurs while creating the cache
     */
    public CachingTileStore(TileStoreFactory factory, URI serverUri, URI cacheUri,
                            long maxSize, long minSweepInterval, long maxAge
    ) throws IOException, TileStoreException {
        // The local store is opened here and owned, so close() closes it after the remote side.
        this(factory, serverUri, factory.openStore(cacheUri), true, maxSize, minSweepInterval, maxAge);
    }

    CachingTileStore(TileStoreFactory factory, URI serverUri, TileStore localStore,
                     long maxSize, long minSweepInterval, long maxAge,
                     ILinClock cacheContext,
                     Executor cacheStyle, Executor lifeStyle
    ) throws IOException, TileStoreException {
        // Takes the clock and both executors as arguments; the local store is never owned.
        this(factory, serverUri, localStore, false, maxSize, minSweepInterval, maxAge, cacheContext, cacheStyle, lifeStyle);
    }

    private CachingTileStore(TileStoreFactory factory, URI serverUri, TileStore localStore, boolean owner,
                             long maxSize, long minSweepInterval, long maxAge)
            throws IOException, TileStoreException {
        // Defaults are the system clock, a one-thread sweep executor and a priority-ordered
        // life-cycle executor.
        this(factory, serverUri, localStore, owner, maxSize, minSweepInterval, maxAge,
                TLinSystemClock.getInstance(), createSweepExecutor(), createLifeCycleExecutor());
    }

    private CachingTileStore(TileStoreFactory factory, URI serverUri, TileStore localStore, boolean owner,
                             long maxSize, long minSweepInterval, long maxAge, ILinClock cacheContext,
                             Executor cacheStyle, Executor lifeStyle
    ) throws IOException, TileStoreException {
        // The remote store becomes the delegate. The cast in openCoverage and isReadOnly relies on
        // this.
        super(new RemoteTileStore(serverUri, factory, cacheContext));
        this.localStore = localStore;
        this.ownsLocalStore = owner;
        TileStore cache = this.localStore;
        this.cacheContext = cacheContext;
        this.cacheManager = new TileCacheSweeper(cache, maxSize, minSweepInterval,
                cacheStyle, lifeStyle, cacheContext);
        // Local-store tasks and lazy coverages share the sweeper's life-cycle executor.
        this.executor = lifeStyle;
        this.pendingRequests = new Semaphore(100);
        this.maxAge = maxAge;
    }

    /**
     * One thread with an unbounded FIFO queue, so sweeps run one at a time in the order they were
     * submitted.
     */
    static Executor createSweepExecutor() {
        return ExecutorBuilder
                .newBuilder()
                .name("TileCacheSweepExecutor")
                .threads(1)
                .queue(new LinkedBlockingQueue<>())
                .logger(LOGGER)
                .build();
    }

    /**
     * PriorityBlockingQueue is unbounded; 100 is only its initial capacity. Queued tasks must be
     * comparable, which is why scheduleTile wraps them in PrioritizedTask.
     */
    static Executor createLifeCycleExecutor() {
        // Single-threaded executor whose tasks are queued in priority order.
        return ExecutorBuilder
                .newBuilder()
                .threads(1)
                .keepAlive(60)
                .name("TileCacheLifeCycleExecutor")
                .queue(new PriorityBlockingQueue<>(100))
                .logger(LOGGER)
                .build();
    }

    /**
     * Processes the query asynchronously.
     */
    @Override
    public Future<?> queryAsync(TileCallback callback, TileQuery query) {
        // Throttle requests; the permit is released by ReleasingCallback.
        try {
            // Blocks while 100 queries are pending. If interrupted, no permit is held, so none is
            // released on this path.
            pendingRequests.acquire();
        } catch (InterruptedException e) {
            callback.onInterrupted(e);
            return Futures.failed(e);
        }

        // Returned at once. It follows the remote query first and then the local query that
        // replaces it.
        SwappableFuture result = new SwappableFuture(Clocks.newClock());

        Future<?> query1 = delegate.queryAsync(new ScheduleCallback(this, callback, query, result), query);
        // Only replaces the future if the current one is still the one just read.
        result.replaceFuture(result.getFuture(), query1);

        return result;
    }

    /**
     * Local-store work runs on the life-cycle executor with priority 1. The PrioritizedTask is set
     * as the current future so it can be tracked before it runs.
     */
    private void scheduleTile(TileCallback callback, TileQuery query, SwappableFuture result) {
        Runnable task = new TileTask(this, callback, query, result);
        PrioritizedTask task1 = new PrioritizedTask(task, 1);

        result.setFuture(task1);
        executor.execute(task1);
    }

    /**
     * Runs the query on the local store.
     */
    final void fetchFromLocal(TileCallback callback, TileQuery request, SwappableFuture result) {
        // The wrapper returns the throttling permit when the local query ends, whatever the
        // outcome.
        ReleasingCallback releasing = new ReleasingCallback(this, callback);

        Future<?> query = localStore.queryAsync(releasing, request);
        result.replaceFuture(result.getFuture(), query);
    }

    @Override
    public ResourceAccess getRoot() throws IOException, TileStoreException {
        try {
            // Any failure of the remote store, runtime errors included, falls back to the local
            // root.
            return delegate.getRoot();
        } catch (Exception e) {
            return localStore.getRoot();
        }
    }

    @Override
    public TileChannelStore openCoverage(String jobId) throws IOException, TileStoreException {
        // May fetch the metadata remotely and cache it first. Null means neither store knows the
        // ID.
        PyramidModel meta = getEntry(jobId);
        if (meta != null) {
            RemoteTileStore remote = (RemoteTileStore) this.delegate;
            return new LazyTileCoverage(meta, remote, localStore, maxAge, cacheManager, executor, pendingRequests, cacheContext);
        } else {
            return null;
        }
    }

    /**
     * Retrieve the metadata for a given ID from the local cache.
     * <p/>
     * If the metadata is not available from the cache, it is retrieved from the remote
     * tile store and stored in the local cache.
     * @param id the object ID
     * @return the metadata, or null if none is available with the given ID.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends AssetDescriptor> T getEntry(String id) throws IOException, TileStoreException {
        // A lock-free first check, so cache hits never wait for the lock.
        AssetDescriptor meta = localStore.getEntry(id);
        if (meta == null) {
            // Checked again under the lock, so threads missing the same ID fetch and store it
            // once. All misses are serialized, even for different IDs.
            synchronized (CachingTileStore.this) {
                meta = localStore.getEntry(id);
                if (meta == null) {
                    try {
                        // Any remote failure leaves meta null, so the method returns null rather
                        // than throwing.
                        meta = delegate.getEntry(id);
                    } catch (Exception ignored) {

                    }
                    if (meta != null) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Retrieved metadata for " + id + " from remote server, storing in local cache");
                        }
                        // Stored locally so the next call for this ID is served from the cache.
                        localStore.storeMetadata(meta);
                    }
                }
            }
        } else if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Found metadata for " + id + " in cache");
        }
        return (T) meta;
    }

    public boolean isReadOnly() {
        return ((RemoteTileStore) this.delegate).isReadOnly();
    }

    @Override
    public void close() throws IOException {
        // The remote delegate is closed first; the local store only when it is owned.
        super.close();
        if (ownsLocalStore) {
            localStore.close();
        }
    }

    @Override
    public String toString() {
        // Prints as "local<-remote".
        return localStore.toString() + "<-" + delegate.toString();
    }
}

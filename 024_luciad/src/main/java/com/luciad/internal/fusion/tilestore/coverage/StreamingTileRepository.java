/*
 * Serves tiles read-only from container files under a base path: getTile maps the key to a
 * container path prefix, acquires a shared, reference-counted container for it and runs a
 * GetCoverageTask over it. At most 250 containers are open at once; further acquirers wait until a
 * close releases one. The container format version comes from a system property, is overwritten by
 * the header of the container probed at construction when its magic matches, and otherwise is read
 * lazily, defaulting to 1. A properties file beside the containers may supply the highest commit
 * time used for reads. Every write or bulk operation fails with UnsupportedOperationException.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.Granularity;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.support.CipherStreams;
import com.luciad.internal.fusion.support.CipherStreamsProvider;
import com.luciad.internal.fusion.support.Futures;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.resource.FileTileStore;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Future;

/**
 * Read-only tile store that reads tiles from container files; write operations are not supported.
 */
public class StreamingTileRepository extends FileTileStore implements CoverageTileChannelStore {
  /**
   * An absent or unparseable property leaves -1, meaning the version is read from the container
   * files.
   */
  private static final String CTR_VERSION_PROPERTY = "com.luciad.tilestore.ctrVersion";
  private static final int ctrVersion;

  private static final String HIGHEST_COMMIT_TIME_KEY = "highestCommitTime";

  /**
   * Static, so the table-of-contents cache is shared by all repositories in the process.
   */
  private static final com.luciad.internal.fusion.core.util.BoundedCache tocCache;

  static {
    String ctrVersionStr = System.getProperty(CTR_VERSION_PROPERTY, null);
    int ctrVersionInt = -1;
    if (ctrVersionStr != null) {
      try {
        ctrVersionInt = Integer.parseInt(ctrVersionStr);
      } catch (NumberFormatException ex) {
        // ignore
      }
    }
    ctrVersion = ctrVersionInt;

    tocCache = new com.luciad.internal.fusion.core.util.BoundedCache("Container TOC", 100, 32768);
  }

  /**
   * Cap on the containers map; acquireContainer blocks at this size until releaseContainer
   * notifies.
   */
  private static final int MAX_CONTAINERS = 250;
  static final String CTR_EXTENSION = ".ctr";
  static final String PROPERTIES_EXTENSION = ".properties";

  /**
   * Keyed by container path prefix and guarded by this object's monitor, as acquire and release
   * are synchronized.
   */
  private final Map<String, ContainerRef> containers = new HashMap<String, ContainerRef>();
  final TileContainerMetrics callback;

  private final Void noValue = null;
  private final ILcdInputStreamFactory streamFactory;
  private final String basePath;

  private final ILinTileMessageDigestFactory pool;
  private final int maxSize;

  private final CipherStreamsProvider archiveSource;
  private volatile int containerVersion = ctrVersion;
  private final ILinClock clock;
  /**
   * -1 unless the granularity is PER_COVERAGE.
   */
  private volatile long highestCommitTime;

  private final Properties properties = new Properties();
  private final Granularity granularity;

  public StreamingTileRepository(TileContainerMetrics callback,
                                 WritableHistogramStatistic prioStats,
                                 ILcdInputStreamFactory streamFactory,
                                 String basePath,
                                 RequestScheduler requestScheduler,
                                 BoundedExecutorService workers,
                                 ILinTileMessageDigestFactory pool,
                                 ILinClock clock,
                                 Granularity granularity,
                                 FileTrash trash,
                                 CipherStreamsProvider archiveSource) {
    super(Paths.get("TLfnStreamingTileRepository"), requestScheduler, workers, prioStats, trash);
    this.callback = callback;
    this.streamFactory = streamFactory;
    this.basePath = basePath;
    this.pool = pool;
    this.archiveSource = archiveSource;
    // Without a digest factory the size limit passed to containers is 0.
    this.maxSize = pool != null ? pool.createTileMessageDigest().getMaxSize() : 0;
    this.clock = clock;
    this.granularity = granularity;

    // Probes the container holding tile index 0; when its header magic matches, this overwrites
    // the version taken from the system property.
    readVersion(containerPath(TileKey.fromByteBuffer(TileIndexes.encodeWithoutSheet(0, 0L, 0L)).getPathPrefix()));
    loadProperties();

    ViewRegistry.register(this, false);
  }

  @Override
  public Future<PutResult> putTile(ByteBuffer key, ReadableByteChannel channel, ByteBuffer helper, boolean isEncoded, PutCallback callback) {
    // Unsupported operations report the failure to the callback and also return an already failed
    // future.
    RuntimeException ex = unsupported("putTile");
    callback.onFailure(ex);
    return Futures.failed(ex);
  }

  @Override
  public Future<PutResult> deleteTile(ByteBuffer key, PutCallback callback) {
    RuntimeException ex = unsupported("deleteTile");
    callback.onFailure(ex);
    return Futures.failed(ex);
  }

  @Override
  public Future<GetResult> getTile(ByteBuffer key, long length, WritableByteChannel channel, ByteBuffer buffer, ProgressListener2 callback) {
    try {
      TileKey tileKey = TileKey.fromByteBuffer(key);
      long index = tileKey.getIndex();

      TileStorage container = acquireContainer(tileKey.getPathPrefix());
      GetCoverageTask task = new GetCoverageTask(container, callback, index, length, channel, buffer, coverageMeta, this.callback,
                                                 length == -2L ? -1L : highestCommitTime);

      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Initializing life cycle: " + task + " for path: " + tileKey + " and hash: " + Integer.toHexString(System.identityHashCode(key)));
      }
      return task.getFuture();
    } catch (RuntimeException | Error | InterruptedException | IOException ex) {
      callback.onFailure(ex);
      return Futures.failed(ex);
    }
  }

  @Override
  public Future<PutResult> importTiles(ReadableByteChannel channel, ResultListener<PutResult> callback) {
    RuntimeException ex = unsupported("importFrom");
    callback.onFailure(ex);
    return Futures.failed(ex);
  }

  @Override
  public Future<GetResult> exportTo(WritableByteChannel channel, com.luciad.util.ILcdFilter<ByteBuffer> keys, ResultListener<GetResult> callback) {
    RuntimeException ex = unsupported("exportTo");
    callback.onFailure(ex);
    return Futures.failed(ex);
  }

  @Override
  protected com.luciad.util.ILcdFilter<Path> getFileFilter() {
    // Rejects every path, so no file is picked up by the base store's scanning.
    return (com.luciad.util.ILcdFilter<Path> & Serializable) (p) -> false;
  }

  @Override
  protected synchronized boolean initializeSize() {
    return true;
  }

  @Override
  protected synchronized void writeSizeFile() {
  }

  public ILinTileMessageDigestFactory getCompressor() {
    return pool;
  }

  public CipherStreams openArchive() throws IOException {
    // Null when no cipher provider was given.
    return archiveSource != null ? archiveSource.openCipherStreams() : null;
  }

  void loadProperties() {
    // Default used when the file is absent or lacks the key: the clock's current time for
    // PER_COVERAGE, otherwise -1.
    highestCommitTime = granularity != Granularity.PER_COVERAGE ? -1 : clock.getTime();

    // For basePath "data" this reads "data/.properties"; a read failure is only logged.
    String path = joinPath(this.basePath, PROPERTIES_EXTENSION);
    try {
      try (InputStream is = streamFactory.createInputStream(path)) {
        properties.load(is);
      }

      if (granularity == Granularity.PER_COVERAGE) {
        String highestCommitTimeStr = properties.getProperty(HIGHEST_COMMIT_TIME_KEY, null);
        if (highestCommitTimeStr != null) {
          highestCommitTime = Long.parseLong(highestCommitTimeStr);
        }
      }
    } catch (IOException ex) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failed to load PROPERTIES file: " + path, ex);
      }
    }
  }

  private void readVersion(String path) {
    // Only paths ending in ".ctr" are read; the header int is big-endian, and any error or unknown
    // magic leaves containerVersion unchanged.
    if (path.endsWith(CTR_EXTENSION)) {
      try (InputStream is = streamFactory.createInputStream(path);
           com.luciad.io.ByteOrderInputStream cis = new com.luciad.io.ByteOrderInputStream(is)) {
        cis.setLittleEndian(false);
        int ctrMagic = cis.readInt();
        // the first magic number marks a version 0 container, the second is followed by the version
        if (ctrMagic == 440095427) {
          containerVersion = 0;
        } else if (ctrMagic == 440095428) {
          containerVersion = cis.readInt();
        }
      } catch (Exception ex) {
        // ignore
      }
    }
  }

  @Override
  public String toString() {
    return coverageMeta.toString();
  }

  private String containerPath(String path) {
    // For basePath "data" and prefix "a/b" this yields "data/a/b.ctr".
    return joinPath(basePath, path + CTR_EXTENSION);
  }

  private synchronized TileStorage acquireContainer(String path) throws IOException, InterruptedException {
    // Looping re-checks the map after each wait, since another thread may have opened the same
    // path or freed a slot meanwhile.
    while (true) {
      ContainerRef ref = containers.get(path);
      if (ref == null) {
        if (containers.size() == MAX_CONTAINERS) {
          // wait releases the monitor so that releaseContainer can run and notify.
          wait();
        } else {
          if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Acquiring tile container: " + path);
          }

          TileStorage container = openContainer(path, new ContainerListener(this, path));

          ref = new ContainerRef(container);
          containers.put(path, ref);
          // A new ref starts at zero, so the creator's acquire brings its count to 1.
          ref.acquire(false);
          return ref.getContainer();
        }
      } else {
        ref.acquire(false);
        return ref.getContainer();
      }
    }
  }

  private TileStorage openContainer(String path, ContainerListener c1) {
    return createContainer(containerPath(path), c1);
  }

  private TileStorage createContainer(String path, TileStoreMonitor logger) {
    // Version 0 is refused, 1 opens a streaming container, and any other version raises
    // IllegalArgumentException.
    switch (resolveVersion(path)) {
      case 0: {
        throw unsupported("createContainer V0");
      }
      case 1: {
        return new StreamingTileContainer(streamFactory,
                                          path,
                                          4096,
                                          logger,
                                          tocCache,
                                          maxSize,
                                          clock);
      }
      default: {
        throw new IllegalArgumentException("Unsupported version: " + containerVersion);
      }
    }
  }

  /**
   * Reached from ContainerListener.onClose; the entry is removed only when its count drops to
   * zero, and one waiting acquirer is woken.
   */
  final synchronized void releaseContainer(String path) {
    ContainerRef ref = containers.get(path);
    ref.release();
    if (ref.isUnused()) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Releasing tile container: " + path);
      }
      containers.remove(path);
      notify();
    }
  }

  @Override
  public void clearPending() {
    throw unsupported("markHighestCommitTime");
  }

  private int resolveVersion(String path) {
    // Detection happens lazily on first use if the constructor's probe found nothing; with still
    // no readable magic, version 1 is assumed.
    if (containerVersion == -1) {
      readVersion(path);
    }

    return containerVersion == -1 ? 1 : containerVersion;
  }

  @Override
  public Iterable<ByteBuffer> pendingBuffers() {
    throw unsupported("getTileKeys");
  }

  @Override
  public long schedule(Runnable cb) throws IOException {
    throw unsupported("getTileCount");
  }

  private static String joinPath(String a, String b) {
    // Inserts a slash only when a does not already end with one, e.g. "x/" and "y" give "x/y".
    return a + (a.endsWith("/") ? "" : "/") + b;
  }

  private static RuntimeException unsupported(String method) {
    return new UnsupportedOperationException("TLfnStreamingTileRepository does not support " + method);
  }
}

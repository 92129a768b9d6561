/*
 * Stores coverage tiles on the file system in .ctr container files under a root directory,
 * addressed by a TileKey whose path prefix picks the container and whose index is handed to the
 * operation on it. The start* methods decode the key, open or reuse the container through
 * openContainer and return the future of an asynchronous operation; any failure during setup goes
 * to the callback and comes back as a failed future instead of being thrown. Open containers are
 * kept as reference-counted handles in a map capped at 250 entries and guarded by this object's
 * monitor, and release removes unused handles and wakes a waiting opener. For per-coverage commit
 * granularity, the highest commit time is kept in a .properties file in the root directory.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.Granularity;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.stats.StatisticsRegistryImpl;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.core.util.BufferPool;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.Clocks;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.support.CipherStreams;
import com.luciad.internal.fusion.support.CipherStreamsProvider;
import com.luciad.internal.fusion.support.Futures;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.internal.fusion.tilestore.TrashManager;
import com.luciad.internal.fusion.tilestore.resource.FileTileStore;
import com.luciad.internal.view.ViewRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class TLinFileSystemTileRepository extends FileTileStore implements CoverageTileChannelStore {

  /**
   * When this system property is absent or "true", new instances start with version -1 so the
   * container format is detected; any other value disables detection.
   */
  public static final String AUTO_DETECT_CTR_VERSION = "com.luciad.fusion.tilestore.autoDetectCtrVersion";
  private static final boolean autoDetectCtrVersion = System.getProperty(AUTO_DETECT_CTR_VERSION, null) == null || Boolean.parseBoolean(System.getProperty(AUTO_DETECT_CTR_VERSION, null));

  private static final String CTR_VERSION_PROPERTY = "com.luciad.tilestore.ctrVersion";
  private static final int ctrVersion;
  static {
    // Version used when auto-detection is off: the ctrVersion system property parsed as an int, or
    // 1 when it is unset or not a number.
    int tilestoreCtrVersion = 1;
    String s = System.getProperty(CTR_VERSION_PROPERTY, null);
    if (s != null) {
      try {
        tilestoreCtrVersion = Integer.parseInt(s);
      } catch (NumberFormatException e) {
        // ignore, use default 1
      }
    }
    ctrVersion = tilestoreCtrVersion;
  }

  static final AtomicBoolean enabled = new AtomicBoolean(true);

  private static final String HIGHEST_COMMIT_TIME_KEY = "highestCommitTime";
  /**
   * Static, so the pool of container table-of-contents buffers is shared by the containers of all
   * instances.
   */
  private static final BufferPool tocBufferPool = new BufferPool(
      "Container TOC",
      100,
      32768);

  /**
   * Cap on the containers map; openContainer waits on this object's monitor when it is full until
   * release removes an entry and calls notify.
   */
  private static final int MAX_OPEN_CONTAINERS = 250;
  static final String CONTAINER_EXTENSION = ".ctr";
  static final String PROPERTIES_FILE_NAME = ".properties";

  /**
   * Keyed by container sub-path, the path relative to the root without .ctr; read and written only
   * from synchronized methods or code they call.
   */
  private final Map<String, ContainerHandle> containers = new HashMap<String, ContainerHandle>();
  final TileContainerMetrics context;
  private final ILinTileMessageDigestFactory compressor;
  /**
   * Digest size of the compressor's message digest, or 0 without a compressor; only version-1
   * containers receive it.
   */
  private final int blockSize;
  private final CipherStreamsProvider journal;
  // -1 means the container version still has to be detected from the files of the store.
  volatile int version = autoDetectCtrVersion ? -1 : ctrVersion;
  private final ILinClock clock;
  /**
   * Passed to read tasks unless their commitTime is -2; stays -1 for per-tile granularity.
   */
  private volatile long highestCommitTime;
  private final Properties properties = new Properties();
  private final Granularity commitGranularity;

  /**
   * Builds a standalone store with fresh metrics, single-thread initialization and trash
   * executors, the system clock, per-tile commits and neither compressor nor journal.
   */
  public static TLinFileSystemTileRepository open(Path repositoryPath) {
    TLinFileSystemTileRepository tileStore;
    StatisticsRegistryImpl registry = new StatisticsRegistryImpl();
    TileContainerMetrics context = new TileContainerMetrics(registry, repositoryPath.toString());

    WritableHistogramStatistic writeThroughput = context.createResourceSize("benchmark");
    BoundedExecutorService scheduler = BoundedExecutorService.create(1, Integer.MAX_VALUE, "Initialization", registry, null, 1);
    BoundedExecutorService trashExecutor = BoundedExecutorService.create(1, Integer.MAX_VALUE, "Trash", registry, null, 1);
    TrashManager trash;
    try {
      // createTempDirectory places the trash in the system temp directory with ".trash" as a name
      // prefix, not inside the store.
      trash = new TrashManager(Files.createTempDirectory(".trash"), trashExecutor);
    } catch (IOException e) {
      throw new RuntimeException("Could not create trash directory", e);
    }
    tileStore = new TLinFileSystemTileRepository(
            context, writeThroughput,
            repositoryPath,
            new TaskExecutors(registry, true),
            scheduler,
            null,
            Clocks.systemClock(),
            Granularity.PER_TILE,
            trash,
            null
    );
    return tileStore;
  }

  /**
   * Creates a new TileStore.
   *
   * @param context   The tilestore metrics.
   * @param path      The file path of the tileStore
   * @param scheduler Used to schedule tasks asynchronously.
   * @param initializer     Used to perform maintenance tasks on the file store, and to initialize the file store
   * @param compressor      Used to compress input data blocks. Optional, can be null.
   * @param clock           Used to track the current time of the systems
   * @param commitGranularity Grouping level of the commit operations to the file store
   * @param journal         Optional, can be null.
   */
  public TLinFileSystemTileRepository(TileContainerMetrics context, WritableHistogramStatistic writeThroughput, Path path, RequestScheduler scheduler, BoundedExecutorService initializer,
                                      ILinTileMessageDigestFactory compressor, ILinClock clock, Granularity commitGranularity, FileTrash trash, CipherStreamsProvider journal) {
    super(path, scheduler, initializer, writeThroughput, trash);
    this.context = context;
    this.compressor = compressor;
    this.journal = journal;
    blockSize = (compressor != null) ? compressor.createTileMessageDigest().getDigestSize() : 0;
    this.clock = clock;
    this.commitGranularity = commitGranularity;

    initWatcher();
    // May write a new .properties file, but only for per-coverage granularity, since
    // storeProperties writes nothing otherwise.
    loadProperties();
    // Register the file store
    ViewRegistry.register(this, false);
  }

  @Override
  public Future<PutResult> startRead(ByteBuffer coverageId, ReadableByteChannel src, ByteBuffer inputBuffer, boolean userTriggered, PutCallback callback) {
    final Operation<PutResult> lifeCycle;
    try {
      TileKey path = TileKey.fromByteBuffer(coverageId);
      TileStorage c = acquireChecked(path.getPathPrefix(), userTriggered);
      lifeCycle = new PutTileOperation(c, callback, path.getIndex(), src, inputBuffer, coverageMeta, context);
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Initializing life cycle: " + lifeCycle + " for path: " + path + " and hash: " + Integer.toHexString(System.identityHashCode(coverageId)));
      }
      return lifeCycle.getFuture();
    } catch (RuntimeException | Error | InterruptedException | IOException ex) {
      callback.onError(ex);
      return Futures.failed(ex);
    }
  }

  @Override
  public Future<PutResult> startRemove(ByteBuffer coverageId, final PutCallback callback) {
    final DeleteTask lifeCycle;
    try {
      TileKey key = TileKey.fromByteBuffer(coverageId);
      TileStorage c = acquireChecked(key.getPathPrefix(), true);
      lifeCycle = new DeleteTask(c, callback, key.getIndex(), coverageMeta, context);
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Initializing life cycle: " + lifeCycle + " for path: " + key + " and hash: " + Integer.toHexString(System.identityHashCode(coverageId)));
      }
      return lifeCycle.getFuture();
    } catch (RuntimeException | Error | InterruptedException | IOException ex) {
      callback.onError(ex);
      return Futures.failed(ex);
    }
  }

  @Override
  public Future<GetResult> startWrite(ByteBuffer coverageId, long commitTime, WritableByteChannel dest, ByteBuffer buf, ProgressListener2 callback) {
    final GetCoverageTask lifeCycle;
    try {
      TileKey key = TileKey.fromByteBuffer(coverageId);
      TileStorage c = acquire(key.getPathPrefix());
      lifeCycle = new GetCoverageTask(c, callback, key.getIndex(), commitTime, dest, buf, coverageMeta, context,
              commitTime == -2L ? -1L : highestCommitTime);
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Initializing life cycle: " + lifeCycle + " for path: " + key + " and hash: " + Integer.toHexString(System.identityHashCode(coverageId)));
      }
      return lifeCycle.getFuture();
    } catch (RuntimeException | Error | InterruptedException | IOException ex) {
      callback.onError(ex);
      return Futures.failed(ex);
    }
  }

  @Override
  public Future<GetResult> startChecksum(final WritableByteChannel dest, com.luciad.util.ILcdFilter<ByteBuffer> idFactory,
      final ResultListener<GetResult> callback) {
    final TileExporter lifeCycle;
    try {
      lifeCycle = new TileExporter(this, callback, coverageMeta, dest, "MD5", getFileFilter(), idFactory);
      return lifeCycle.getFuture();
    } catch (RuntimeException | Error | IOException ex) {
      callback.onError(ex);
      return Futures.failed(ex);
    }
  }

  @Override
  protected com.luciad.util.ILcdFilter<Path> getFileFilter() {
    com.luciad.util.ILcdFilter<Path> filter = super.getFileFilter();
    // Use Lambda for serialization. Care should be taken to not capture variables in lambda's methods that should not be serialized.
    com.luciad.util.ILcdFilter<Path> result = (com.luciad.util.ILcdFilter<Path> & Serializable) p -> filter.accept(p) && (Files.isDirectory(p) || isContainerFile(p) || isPropertiesFile(p, getPath()));
    return result;
  }

  public ILinTileMessageDigestFactory getCompressor() {
    return compressor;
  }

  public CipherStreams getJournal() throws IOException {
    // Opens new cipher streams on every call, or returns null without a journal provider.
    return (journal != null) ? journal.openCipherStreams() : null;
  }

  /**
   * Starts highestCommitTime at the clock's time for per-coverage granularity and at -1 otherwise,
   * then overrides it with any stored value; read failures are only logged at debug level and keep
   * these defaults.
   */
  void loadProperties() {
    // Initialized with the value of "now"
    highestCommitTime = (commitGranularity == Granularity.PER_COVERAGE) ? clock.getTime() : -1L;
    Path propFile = path.resolve(PROPERTIES_FILE_NAME);
    if (Files.exists(propFile)) {
      try {
        try (InputStream is = Files.newInputStream(propFile)) {
          properties.load(is);
        }
        if (commitGranularity == Granularity.PER_COVERAGE) {
          String highest = properties.getProperty(HIGHEST_COMMIT_TIME_KEY, null);
          if (highest != null) highestCommitTime = Long.parseLong(highest);
        }
      } catch (IOException e) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Failed to load PROPERTIES file: " + propFile, e);
        }
      }
    } else {
      storeProperties();
    }
  }

  /**
   * setProperty returns the previous value, so the file is written only for per-coverage
   * granularity and only when the time string changed; storing the same time twice writes nothing.
   */
  private void storeProperties() {
    Path propFile = path.resolve(PROPERTIES_FILE_NAME);
    boolean propsChanged = false;
    if (commitGranularity == Granularity.PER_COVERAGE) {
      String highestCommitTimeString = String.valueOf(highestCommitTime);
      propsChanged = !highestCommitTimeString.equals(properties.setProperty(HIGHEST_COMMIT_TIME_KEY, highestCommitTimeString));
    }
    if (propsChanged) {
      // Bump the size tracker once the operation succeeded. The size tracker is incremented by the delta of
      // the properties file between the state before the update and the state after the update.
      try {
        // The size before and after writing gives the delta for sizeTracker, e.g. a file growing
        // from 120 to 135 bytes adds 15.
        long prevSize = Files.exists(propFile) ? Files.size(propFile) : 0;
        try (FileChannel c = FileChannel.open(propFile, StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {
          properties.store(Channels.newOutputStream(c), null);
          TileStoreUtils.syncChannel(c, true);
          long delta = Files.size(propFile) - prevSize;
          if (delta != 0) {
            // Update the size tracker with the delta
            sizeTracker.add(delta);
          }
        }
      } catch (IOException e) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Failed to store PROPERTIES file: " + propFile, e);
        }
      }
    }
  }

  /**
   * Walks the whole root directory with a ContainerScanner as the per-path filter; getVersion
   * repeats this walk while version is still -1.
   */
  private void initWatcher() {
    com.luciad.util.ILcdFilter<Path> watcher = new ContainerScanner(this);
    watchDirectory(path, watcher);
  }

  private void watchDirectory(Path dir, com.luciad.util.ILcdFilter<Path> watcher) {
    com.luciad.internal.io.FileUtil.walk(dir, watcher);
  }

  @Override
  public String toString() {
    return coverageMeta.toString();
  }

  /**
   * Maps a sub-path such as "a/b" to root/a/b.ctr; ContainerTileIterator applies the inverse by
   * stripping the root and the extension.
   */
  final Path containerPath(String subPath) {
    return path.resolve(subPath + CONTAINER_EXTENSION);
  }

  /**
   * Opens or reuses a container without the lock check and without touching lockCount; used for
   * reads and by ContainerTileIterator.
   */
  final synchronized TileStorage acquire(String subPath) throws IOException, InterruptedException {
    return openContainer(subPath, false);
  }

  /**
   * Rejects only writes while locked; reads and writes alike then open with acquire=true, which
   * increments lockCount and calls acquireOpen.
   */
  private synchronized TileStorage acquireChecked(String subPath, boolean write) throws IOException, InterruptedException {
    if (write && locked) {
      throw new IOException("Tile Store locked");
    }
    return openContainer(subPath, true);
  }

  /**
   * Needs this object's monitor held, since it calls wait() and uses the containers map. The loop
   * repeats the lookup after every wait() because another thread may have opened the same sub-path
   * or the map may still be full.
   */
  private TileStorage openContainer(String subPath, boolean acquire) throws InterruptedException, IOException {
    ContainerHandle handle;
    while (true) {
      handle = containers.get(subPath);
      if (handle == null) {
        // Only a sub-path not yet in the map waits; one already open is reused even when the map
        // is full.
        if (containers.size() == MAX_OPEN_CONTAINERS) {
          // Block until a container is made available.
          wait();
          continue;
        }
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Acquiring tile container: " + subPath);
        }
        // release later adds this monitor's size delta to sizeTracker when the handle becomes
        // unused.
        ContainerSizeMonitor monitor = new ContainerSizeMonitor(this, subPath);
        TileStorage data = createContainer(subPath, monitor);
        handle = new ContainerHandle(data);
        containers.put(subPath, handle);
      }
      break;
    }
    handle.acquire(acquire);
    if (acquire) {
      // Balanced in release, which subtracts the handle's write count once the handle becomes
      // unused.
      lockCount++;
      acquireOpen();
    }
    return handle.getContainer();
  }

  private TileStorage createContainer(String subPath, ContainerSizeMonitor monitor) {
    return instantiateContainer(containerPath(subPath), monitor);
  }

  private TileStorage instantiateContainer(Path file, TileStoreMonitor monitor) {
    // Version 0 selects FileTileContainer and version 1 TileContainer, which also gets the root
    // and blockSize; any other value, such as one from the ctrVersion property, throws
    // IllegalArgumentException.
    switch (getVersion()) {
      case 0:
        return new FileTileContainer(file, 4096, monitor, tocBufferPool, clock);
      case 1:
        return new TileContainer(path, file, 4096, monitor, tocBufferPool, blockSize, clock);
      default:
        throw new IllegalArgumentException("Unsupported version: " + version);
    }
  }

  /**
   * Drops one reference; only once the handle is unused is it removed, its write count taken off
   * lockCount, the size delta added and one thread waiting in openContainer woken.
   */
  private synchronized void release(String subPath, ContainerSizeMonitor monitor) {
    ContainerHandle c = containers.get(subPath);
    c.release();
    if (c.isUnused()) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Releasing tile container: " + subPath);
      }
      containers.remove(subPath);
      lockCount -= c.getWriteCount();
      long delta = monitor.getSizeDelta();
      if (delta != 0) {
        // Update the size tracker with the delta
        sizeTracker.add(delta);
      }
      notify();
    }
  }

  @Override
  public void clearPending() {
    if (commitGranularity == Granularity.PER_COVERAGE) {
      // Remember the time of the last commit so it can be restored when the file store is opened again.
      highestCommitTime = clock.getTime();
      storeProperties();
    }
  }

  /**
   * While version is -1 the directory scan runs again, and if version is still -1 afterwards
   * containers are created as version 1.
   */
  private int getVersion() {
    if (version == -1) {
      initWatcher();
    }
    return (version == -1) ? 1 : version;
  }

  @Override
  public Iterable<ByteBuffer> pendingBuffers() {
    return () -> {
      ByteBuffer buf = ByteBuffer.allocate(32768);
      synchronized (TLinFileSystemTileRepository.this) {
        return new ContainerTileIterator(TLinFileSystemTileRepository.this, path, buf);
      }
    };
  }

  @Override
  public long schedule(Runnable r) throws IOException {
    ContainerVisitor task = new ContainerVisitor(this, r);
    try {
      com.luciad.internal.io.FileUtil.walk(path, task);
    } catch (IOExceptionWrapper e){
      throw (IOException) e.getCause();
    }
    return task.getCount();
  }

  public static boolean isContainerFile(Path p) {
    return p.getFileName().toString().endsWith(CONTAINER_EXTENSION);
  }

  /**
   * True only for the .properties file directly in the store root, not one in a subdirectory.
   */
  static boolean isPropertiesFile(Path p, Path fileStorePath) {
    return (p.getFileName().toString().equals(PROPERTIES_FILE_NAME) && fileStorePath.equals(p.getParent()));
  }
}

/*
 * Stores tiles in container files under a home directory, mapping each tile key to a container
 * path plus an index inside that container, and runs puts, deletes, reads and exports as tasks on
 * the life-cycle executor. Open containers are shared through a map guarded by the repository
 * monitor and capped at 250, so callers block until one is released; each container's listener
 * releases it on close and reports how much its file grew. The container format version comes from
 * a system property or is read once from existing container headers, and it selects which
 * container class is built. Under the per-coverage commit policy a highest commit time is kept in
 * a properties file in the home directory and passed to every read. Tile keys and tile counts are
 * produced by walking the directory tree.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.io.FileUtils;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;
import com.luciad.internal.fusion.core.statistics.TLinConcurrentSamplerManager;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinDirectByteBufferAllocator;
import com.luciad.internal.fusion.core.util.TLinSystemClock;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.tilestore.TLinTrashManager;
import com.luciad.internal.fusion.tilestore.resource.FileSystemRepository;
import com.luciad.internal.fusion.util.ALinIterator;
import com.luciad.internal.fusion.util.ILinTileCipher;
import com.luciad.internal.fusion.util.ILinTileCipherFactory;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * Containers carry a header holding a container version number to distinguish old-style containers from new-style containers.
 * To be able to efficiently do version checks when accessing many containers (when reading/updating a Tile Store with 1000s of coverages for instance),
 * the version is detected once from the containers found, and is assumed to be consistent across all other containers.
 * </p><p>
 * The detection can be disabled using the JVM parameter {@code com.luciad.fusion.tilestore.autoDetectCtrVersion=false},
 * in which case the version given by {@code com.luciad.tilestore.ctrVersion} is used.
 * </p>
 */
public class TLinFileSystemTileRepository extends FileSystemRepository implements ILinTileRepository {

  public static final String AUTO_DETECT_CTR_VERSION_PROPERTY = "com.luciad.fusion.tilestore.autoDetectCtrVersion";
  private static final String CTR_VERSION_PROPERTY = "com.luciad.tilestore.ctrVersion";

  private static final boolean autoDetectCtrVersion;
  private static final int defaultCtrVersion;
  /**
   * Starts true and the first compareAndSet flips it to false, so the auto-detection notice below
   * is logged at most once for the loaded class, however many repositories are created.
   */
  private static final AtomicBoolean versionLoggedOnce = new AtomicBoolean(true);

  static {
    String autoDetectValue = System.getProperty(AUTO_DETECT_CTR_VERSION_PROPERTY, null);
    // With the property absent, detection is on; otherwise only a value that Boolean.parseBoolean
    // accepts as true keeps it on, so "false", "no" or any other text turns it off.
    autoDetectCtrVersion = autoDetectValue == null || Boolean.parseBoolean(autoDetectValue);

    String ctrVersionProperty = System.getProperty(CTR_VERSION_PROPERTY, null);
    // Defaults to 1; a value that Integer.parseInt rejects, such as "abc", leaves it at 1.
    int ctrVersion = 1;
    if (ctrVersionProperty != null) {
      try {
        ctrVersion = Integer.parseInt(ctrVersionProperty);
      } catch (NumberFormatException e) {
        // revert to default
      }
    }
    defaultCtrVersion = ctrVersion;
  }

  private static final String HIGHEST_COMMIT_TIME_PROPERTY = "highestCommitTime";
  /**
   * Static, so a single allocator serves the table-of-contents buffers of every container built by
   * any repository instance.
   */
  private static final TLinDirectByteBufferAllocator tocBufferAllocator =
          new TLinDirectByteBufferAllocator("Container TOC", 100, 32768);

  /**
   * The maximum number of open tile containers
   */
  private static final int MAX_OPEN_CONTAINERS = 250;
  static final String CONTAINER_EXTENSION = ".ctr";
  /**
   * The properties file's whole name is this extension, so it is resolved as "<home>/.properties"
   * and is recognised only directly under the home directory.
   */
  static final String PROPERTIES_EXTENSION = ".properties";
  static final String LOCK_FILE_NAME = ".lock";

  /**
   * Container Monitor
   */
  private final Map<String, ContainerReference> containers = new HashMap<>();
  private final TLinFileSystemTileRepositorySamplers fSamplers;
  private final ILinTileMessageDigestFactory tileMessageDigestFactory;
  /**
   * 0 when no digest factory is given; otherwise the size of one digest created just to read it.
   */
  private final int tileDigestSize;
  private final ILinTileCipherFactory tileCipherFactory;
  /**
   * -1 means the version is not yet known; it is only replaced once a container header has been
   * read.
   */
  private volatile int fVersion = autoDetectCtrVersion ? -1 : defaultCtrVersion;
  private final ILinClock clock;
  /**
   * Set once the lock file of an imported store is in place: from then on, writes that require an
   * unlocked store are refused.
   */
  private volatile boolean fLocked;
  /**
   * Passed to every read task; stays -1 unless the commit policy is PER_COVERAGE.
   */
  private volatile long highestCommitTime;
  private final Properties properties = new Properties();
  private final ALfnTileStore.CommitPolicy commitPolicy;

  /**
   * Builds a stand-alone repository with its own sampler manager, single-thread initialization and
   * trash executors, a trash directory made in the default temporary location, the PER_TILE commit
   * policy and neither tile digests nor encryption.
   */
  public static TLinFileSystemTileRepository create(Path aTileDir) {
    ILinSamplerManager samplerManager = new TLinConcurrentSamplerManager();
    TLinFileSystemTileRepositorySamplers tileStoreSamplers = new TLinFileSystemTileRepositorySamplers(samplerManager, aTileDir.toString());
    ILinDoubleSampler coverageSizeSampler = tileStoreSamplers.getResourceSizeSampler("benchmark");

    // initialization executor
    TLinBoundedExecutorService initializationExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1, Integer.MAX_VALUE, "Initialization", samplerManager, null, 1);

    // trash executor
    TLinBoundedExecutorService trashExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool(1, Integer.MAX_VALUE, "Trash", samplerManager, null, 1);
    TLinTrashManager trashManager;
    try {
      trashManager = new TLinTrashManager(Files.createTempDirectory(".trash"), trashExecutor);
    } catch (IOException e) {
      // The only checked failure here is creating the trash directory; it becomes unchecked so the
      // factory needs no throws clause.
      throw new RuntimeException("Could not create trash directory", e);
    }

    return new TLinFileSystemTileRepository(
        tileStoreSamplers,
        coverageSizeSampler,
        aTileDir,
        new TileStoreExecutors(samplerManager, true),
        initializationExecutor,
        null,
        TLinSystemClock.getInstance(),
        ALfnTileStore.CommitPolicy.PER_TILE,
        trashManager,
        null);
  }

  /**
   * @param aSamplers                    the {@link TLinFileSystemTileRepositorySamplers} holding the samplers for the file-system-based implementation of the {@link ILinTileRepository}.
   * @param aCoverageSizeSampler         {@link ILinDoubleSampler} for sampling the total tile section directory size
   * @param aTileDir                     the directory holding the tile containers
   * @param aLifeCycleExecutor           the {@link LifeCycleExecutor}
   * @param aInitializationStage         the {@link TLinBoundedExecutorService} for initialization
   * @param aTileMessageDigestFactory    the {@link ILinTileMessageDigestFactory}, or null
   * @param aClock                       the {@link ILinClock}
   * @param aCommitPolicy                the {@link ALfnTileStore.CommitPolicy}
   * @param aTrashManager                the {@link TLinTrashManager}
   * @param aTileCipherFactory           the {@link ILinTileCipherFactory} for writing or reading encrypted tiles, or {@code null}
   */
  public TLinFileSystemTileRepository(TLinFileSystemTileRepositorySamplers aSamplers,
                                      ILinDoubleSampler aCoverageSizeSampler,
                                      Path aTileDir,
                                      LifeCycleExecutor aLifeCycleExecutor,
                                      TLinBoundedExecutorService aInitializationStage,
                                      ILinTileMessageDigestFactory aTileMessageDigestFactory,
                                      ILinClock aClock,
                                      ALfnTileStore.CommitPolicy aCommitPolicy,
                                      TLinTrashManager aTrashManager,
                                      ILinTileCipherFactory aTileCipherFactory) {
    // The steps below read the home directory and the executors, so they run only after this call.
    super(aTileDir, aLifeCycleExecutor, aInitializationStage, aCoverageSizeSampler, aTrashManager);
    fSamplers = aSamplers;
    tileMessageDigestFactory = aTileMessageDigestFactory;
    tileCipherFactory = aTileCipherFactory;
    tileDigestSize = aTileMessageDigestFactory != null ? aTileMessageDigestFactory.createTileMessageDigest().getDigestSize() : 0;
    clock = aClock;
    commitPolicy = aCommitPolicy;
    // Detection scans every container header and only does work while fVersion is -1, that is when
    // auto-detection is enabled.
    detectVersionFromContainers();
    // Needs clock and commitPolicy, which are assigned above.
    loadProperties();
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putTile(final ByteBuffer aTileKey, ReadableByteChannel aTileData, final ByteBuffer aMessageDigest, final boolean aRequireNotLocked, final ILinTileRepository.SyncCallback aCallback) {
    // Failures while locating or acquiring the container are reported twice: to the callback and
    // as an already failed future, so callers can use either channel.
    try {
      final TLinTilePath tilePath = TLinTilePath.fromTileKey(aTileKey);
      final String containerPath = tilePath.getContainerPath();
      // Acquiring for writing counts as an ongoing write and bumps the modification count; the
      // caller's flag decides whether a locked store refuses the put.
      TileContainer tileContainer = containerForWriting(containerPath, aRequireNotLocked);

      StartableTask<ALfnTileStore.WriteResult> lifeCycle = new PutTileTask(
          tileContainer,
          aCallback,
          tilePath.getTileIndex(),
          aTileData,
          aMessageDigest,
          fLifeCycleExecutor,
          fSamplers);
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Initializing life cycle: " + lifeCycle + " for path: " + tilePath + " and hash: " +
                     Integer.toHexString(System.identityHashCode(aTileKey)));
      }
      return lifeCycle.startTask();
    } catch (RuntimeException | Error | InterruptedException | IOException e) {
      // When the task was never created, this is the only place the callback learns of the
      // failure.
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteTile(final ByteBuffer aTileKey, final ILinTileRepository.SyncCallback aCallback) {
    try {
      final TLinTilePath tilePath = TLinTilePath.fromTileKey(aTileKey);
      final String containerPath = tilePath.getContainerPath();
      // Unlike puts, deletes always require an unlocked store.
      TileContainer tileContainer = containerForWriting(containerPath, true);

      StartableTask<ALfnTileStore.WriteResult> lifeCycle = new DeleteTask(tileContainer, aCallback, tilePath.getTileIndex(), fLifeCycleExecutor, fSamplers);
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Initializing life cycle: " + lifeCycle + " for path: " + tilePath + " and hash: " + Integer.toHexString(System.identityHashCode(aTileKey)));
      }
      return lifeCycle.startTask();
    } catch (RuntimeException | Error | InterruptedException | IOException e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getTile(final ByteBuffer aTileKey, final long aModificationTime, final WritableByteChannel aTileData, final ByteBuffer aMessageDigest, final ILfnReadCallback aQueriedCallback) {
    try {
      final TLinTilePath tilePath = TLinTilePath.fromTileKey(aTileKey);
      final String containerPath = tilePath.getContainerPath();
      // The container is acquired for reading; its listener releases it again when the container
      // reports that it closed.
      TileContainer tileContainer = containerForReading(containerPath);

      StartableTask<ALfnTileStore.ReadResult> lifeCycle = new ReadTask(
          tileContainer,
          aQueriedCallback,
          tilePath.getTileIndex(),
          aModificationTime,
          aTileData,
          aMessageDigest,
          fLifeCycleExecutor,
          fSamplers,
          aModificationTime == -2L ? -1L : highestCommitTime);
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Initializing life cycle: " + lifeCycle + " for path: " + tilePath + " and hash: " + Integer.toHexString(System.identityHashCode(aTileKey)));
      }
      return lifeCycle.startTask();
    } catch (RuntimeException | Error | InterruptedException | IOException e) {
      aQueriedCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo(final WritableByteChannel aSink, final ILcdFilter<ByteBuffer> aTileKeyFilter, final ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    try {
      // Walks files through the filter returned by getFileFilter, so only directories, container
      // files and the home properties file are exported, with digests computed using MD5.
      ExportLifeCycle lifeCycle = new ExportLifeCycle(this, aCallback, fLifeCycleExecutor, aSink, "MD5", getFileFilter(), aTileKeyFilter);
      return lifeCycle.startTask();
    } catch (RuntimeException | Error | IOException e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  @Override
  protected ILcdFilter<Path> getFileFilter() {
    ILcdFilter<Path> delegate = super.getFileFilter();
    // The intersection cast makes the lambda serializable; a path must pass the inherited filter
    // and also be a directory, a container file or the home directory's properties file.
    return (ILcdFilter<Path> & Serializable) aFile -> delegate.accept(aFile) &&
                                                     (Files.isDirectory(aFile) || isContainerFile(aFile) || isPropertiesFile(aFile, getHomeDir()));
  }

  public ILinTileMessageDigestFactory getTileMessageDigestFactory() {
    return tileMessageDigestFactory;
  }

  public ILinTileCipher getTileCipher() throws IOException {
    // A new cipher on every call, or null when no cipher factory was given, meaning tiles are
    // neither encrypted nor decrypted.
    return tileCipherFactory != null ? tileCipherFactory.createTileCipher() : null;
  }

  void loadProperties() {
    // Under PER_COVERAGE the current clock time is used when the file holds no stored value; under
    // any other policy the value stays -1.
    this.highestCommitTime = commitPolicy == ALfnTileStore.CommitPolicy.PER_COVERAGE ? clock.getTime() : -1;
    Path propertiesFile = fHomeDir.resolve(PROPERTIES_EXTENSION);
    if (Files.exists(propertiesFile)) {
      try (InputStream stream = Files.newInputStream(propertiesFile)) {
        properties.load(stream);
        if (commitPolicy == ALfnTileStore.CommitPolicy.PER_COVERAGE) {
          String highestCommitTimeStringValue = properties.getProperty(HIGHEST_COMMIT_TIME_PROPERTY, null);
          if (highestCommitTimeStringValue != null) {
            // A stored value replaces the clock time, so a reopened store keeps the commit time it
            // had before.
            highestCommitTime = Long.parseLong(highestCommitTimeStringValue);
          }
        }
      } catch (IOException ignored) {
        // A failed load keeps the default set above and is only logged at debug level.
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Failed to load PROPERTIES file: " + propertiesFile, ignored);
        }
      }
    } else {
      // A missing file triggers a store; under PER_TILE storeProperties writes nothing, so no file
      // is created then.
      storeProperties();
    }
  }

  private void storeProperties() {
    Path propertiesFile = fHomeDir.resolve(PROPERTIES_EXTENSION);
    boolean modified = false;
    if (commitPolicy == ALfnTileStore.CommitPolicy.PER_COVERAGE) {
      String newHighestCommitTime = String.valueOf(highestCommitTime);
      // setProperty returns the previous value, which is null the first time, so the first store
      // always counts as a change.
      Object oldHighestCommitTime = properties.setProperty(HIGHEST_COMMIT_TIME_PROPERTY, newHighestCommitTime);
      modified = !newHighestCommitTime.equals(oldHighestCommitTime);
    }
    if (modified) {
      try {
        // The old size is taken before writing so the size sampler receives only the growth, e.g.
        // 120 bytes before and 150 after samples 30.
        long oldPropertiesSize = Files.exists(propertiesFile) ? Files.size(propertiesFile) : 0;
        try (FileChannel channel = FileChannel.open(propertiesFile, StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {
          properties.store(Channels.newOutputStream(channel), null);
          // Forced to disk before the new size is measured and before the method returns.
          TLinTileStoreUtil.force(channel, true);
          long propertiesSizeIncrement = Files.size(propertiesFile) - oldPropertiesSize;
          if (propertiesSizeIncrement != 0) {
            fSizeSampler.sample(propertiesSizeIncrement);
          }
        }
      } catch (IOException ignored) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Failed to store PROPERTIES file: " + propertiesFile, ignored);
        }
      }
    }
  }

  /**
   * Iterates over all existing container files in this Tile Store to get their current version.<br />
   * Once the version is determined, it will be cached in {@link #fVersion}, and the remaining files are skipped.<br />
   */
  private void detectVersionFromContainers() {
    // Used as a visitor: it always returns false, so the listing only serves to call it on every
    // child.
    ILcdFilter<Path> filter = new ILcdFilter<Path>() {
      @Override
      public boolean accept(Path aFile) {
        // Once any header gave a version, every later file and directory is skipped without being
        // opened.
        if (fVersion == -1) {
          if (versionLoggedOnce.compareAndSet(true, false)) {
            LOGGER.info("Auto-detecting the version of the Tile Store's .ctr files.\n" +
                        "You can disable this check using the system property " + AUTO_DETECT_CTR_VERSION_PROPERTY + "=false.\n" +
                        "You should only consider this if you're sure your Tile Store was created with LuciadFusion version 2012.0 or newer.\n" +
                        "In case of 1000s of coverages, disabling this check may significantly reduce startup time.");
          }
          if (Files.isDirectory(aFile)) {
            // Recurses into subdirectories with this same filter, so containers at any depth are
            // examined.
            forEachFile(aFile, this);
          } else if (aFile.getFileName().toString().endsWith(CONTAINER_EXTENSION)) {
            // A short, unreadable or unopenable file throws into the catch below, which leaves the
            // version undetected.
            try (FileChannel channel = FileChannel.open(aFile)) {
              // The header is read as two big-endian ints: a code and, for the newer code, the
              // version that follows it.
              ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
              channel.read(header);
              header.flip();
              int magicNumber = header.getInt();
              // One header code means version 0 and the other means the version is stored in the
              // second int; any other code leaves fVersion at -1 and the scan goes on.
              if (magicNumber == 440095427) {
                // version 0
                fVersion = 0;
              } else if (magicNumber == 440095428) {
                // version is stored right after the header code
                fVersion = header.getInt();
              }
            } catch (Exception ignored) {
              // Do nothing
            }
          }
        }
        return false;
      }
    };
    // Starts the scan at the home directory.
    forEachFile(fHomeDir, filter);
  }

  private void forEachFile(Path aDir, ILcdFilter<Path> aFilter) {
    FileUtils.listChildrenSafeFiltered(aDir, aFilter);
  }

  @Override
  public String toString() {
    return fLifeCycleExecutor.toString();
  }

  private Path containerFile(String aContainerPath) {
    return fHomeDir.resolve(aContainerPath + CONTAINER_EXTENSION);
  }

  /**
   * Synchronized because the container map and the wait/notify handshake in acquireContainer both
   * rely on this monitor.
   */
  private synchronized TileContainer containerForReading(String aContainerPath) throws IOException, InterruptedException {
    return acquireContainer(aContainerPath, false);
  }

  /**
   * The lock check runs under the same monitor as the acquisition.
   */
  private synchronized TileContainer containerForWriting(String aContainerPath, boolean aRequireNotLocked) throws IOException, InterruptedException {
    if (aRequireNotLocked && fLocked) {
      throw new IOException("Tile Store locked");
    }
    return acquireContainer(aContainerPath, true);
  }

  /**
   * Must be called while holding this monitor: it returns the shared container for the path,
   * creating one when absent, and counts the caller as a reader or writer.
   */
  private TileContainer acquireContainer(String aContainerPath, boolean aForWriting) throws InterruptedException, IOException {
    ContainerReference tileContainerReference;
    // The map never exceeds MAX_OPEN_CONTAINERS entries; a path already in the map is reused even
    // at the cap, while a new path waits, giving up the monitor, until releaseContainer removes an
    // entry and notifies.
    while (true) {
      tileContainerReference = containers.get(aContainerPath);
      if (tileContainerReference != null) {
        break;
      } else if (containers.size() == MAX_OPEN_CONTAINERS) {
        // maximum number of open containers reached, wait until one container is released
        wait();
      } else {
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Acquiring tile container: " + aContainerPath);
        }
        // create a Tile Container
        SizeTrackingContainerListener listener = new SizeTrackingContainerListener(aContainerPath);
        TileContainer tileContainer = createContainer(aContainerPath, listener);
        // create a reference and store it
        tileContainerReference = new ContainerReference(tileContainer);
        // Stored before the acquire count is raised; this is safe only because the whole method
        // runs under the monitor.
        containers.put(aContainerPath, tileContainerReference);
        break;
      }
    }
    // increase the number of readers or writers
    tileContainerReference.acquire(aForWriting);
    // increase the number of ongoing write operations
    if (aForWriting) {
      // Writes are added one per acquisition here but subtracted in a single step in
      // releaseContainer, using the reference's write count.
      fOngoingWriteOperations++;
      incrementModCountAndDeleteSizeFileIfNecessary();
    }
    return tileContainerReference.getContainer();
  }

  private TileContainer createContainer(String aContainerPath, SizeTrackingContainerListener aListener) {
    return newContainerInstance(containerFile(aContainerPath), aListener);
  }

  private TileContainer newContainerInstance(final Path aContainerFile, final ContainerListener aListener) {
    // Version 0 builds the older container class; version 1 builds the newer one, which also
    // receives the home directory and the tile digest size.
    switch (getVersion()) {
    case 0:
      return new FileTileContainer(aContainerFile, 4096, aListener, tocBufferAllocator, clock);
    case 1:
      return new FileTileContainer2(fHomeDir, aContainerFile, 4096, aListener, tocBufferAllocator, tileDigestSize, clock);
    default:
      // Any other version, for example one given through the system property, fails container
      // creation.
      throw new IllegalArgumentException("Unsupported version: " + fVersion);
    }
  }

  /**
   * Called from the listener when a container closes; the last release drops the container from
   * the map and accounts for its writes and growth.
   */
  private synchronized void releaseContainer(String aContainerPath, SizeTrackingContainerListener aContainerSizeIncrementProvider) {
    ContainerReference tileContainerReference = containers.get(aContainerPath);
    tileContainerReference.release();
    if (tileContainerReference.isUnused()) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Releasing tile container: " + aContainerPath);
      }
      containers.remove(aContainerPath);

      // Example: two writes and one read on the same container give a count of 3 and a write count
      // of 2; only after the third release are the 2 writes subtracted.
      fOngoingWriteOperations -= tileContainerReference.getWriteCount();
      // update the size of the tile section
      long containerSizeIncrement = aContainerSizeIncrementProvider.getSizeIncrement();
      if (containerSizeIncrement != 0L) {
        fSizeSampler.sample(containerSizeIncrement);
      }
      // Wakes one thread that may be blocked in acquireContainer waiting for a free slot.
      this.notify();
    }
  }

  @Override
  public void markHighestCommitTime() {
    // Under the PER_TILE policy this does nothing and the properties file is left untouched.
    if (commitPolicy == ALfnTileStore.CommitPolicy.PER_COVERAGE) {
      this.highestCommitTime = clock.getTime();
      storeProperties();
    }
  }

  private int getVersion() {
    // While the version is unknown, each call rescans the container headers.
    if (fVersion == -1) {
      detectVersionFromContainers();
    }
    // With no readable container yet, new containers use version 1.
    return fVersion == -1 ? 1 : fVersion;
  }

  /**
   * Tracks how many acquisitions share one container: the total count decides when it is unused,
   * and the write count is the number of write acquisitions since it was created.
   */
  private static class ContainerReference {

    public final TileContainer container;
    public int fCount = 0;
    public int writeCount = 0;

    public ContainerReference(TileContainer aTileContainer) {
      container = aTileContainer;
    }

    public TileContainer getContainer() {
      return container;
    }

    public boolean isUnused() {
      return fCount == 0;
    }

    public int getWriteCount() {
      return writeCount;
    }

    public void acquire(boolean aForWriting) {
      fCount++;
      if (aForWriting) {
        writeCount++;
      }
    }

    /**
     * Only the total count goes down; the write count keeps growing so releaseContainer can
     * subtract it in full.
     */
    public void release() {
      fCount--;
    }

    @Override
    public String toString() {
      return container + "#" + fCount + "(" + writeCount + ")";
    }
  }

  /**
   * Returns an iterator that iterates over the tile keys of all tiles in this tile store.
   *
   * @return an iterator over all tile keys
   */
  @Override
  public Iterable<ByteBuffer> getTileKeys() {
    // Each iterator() call allocates a fresh 32 KB heap buffer that is shared by the nested
    // directory iterators below it; construction takes the repository monitor while the home
    // directory is listed.
    return () -> {
      ByteBuffer tocBuffer = ByteBuffer.allocate(32768);
      DirectoryTileKeyIterator iterator;
      synchronized (TLinFileSystemTileRepository.this) {
        iterator = new DirectoryTileKeyIterator(fHomeDir, tocBuffer);
      }
      return iterator;
    };
  }

  /**
   * Returns the number of tiles in this Tile Store.
   *
   * @param aKeepAlive called for every visited file to keep the operation alive
   * @return the total number of tiles in this Tile Store
   */
  @Override
  public long getTileCount(Runnable aKeepAlive) throws IOException {
    // Counting opens each container directly, outside the shared map, so it is neither limited by
    // MAX_OPEN_CONTAINERS nor released through a listener.
    TileCountingFilter filter = new TileCountingFilter(aKeepAlive);
    try {
      FileUtils.listChildrenSafeFiltered(fHomeDir, filter);
    } catch (WrappedIOException e) {
      // Unwraps the IOException that was tunnelled through the filter callback as an unchecked
      // exception.
      throw (IOException) e.getCause();
    }
    return filter.getTileCount();
  }

  public static boolean isContainerFile(Path aFile) {
    return aFile.getFileName().toString().endsWith(CONTAINER_EXTENSION);
  }

  /**
   * Matches only the lock file directly inside the home directory.
   */
  static boolean isLockFile(Path aFile, Path aHomeDir) {
    // True only for a file named exactly ".lock" whose parent is the home directory, not for one
    // in a subdirectory.
    return aFile.getFileName().toString().equals(LOCK_FILE_NAME) && aHomeDir.equals(aFile.getParent());
  }

  /**
   * Locks this repository: writes that require an unlocked store fail from now on.
   */
  void acquireLock() {
    // Volatile write, so threads that check the flag in containerForWriting see it from then on.
    fLocked = true;
  }

  static boolean isPropertiesFile(Path aFile, Path aHomeDir) {
    return aFile.getFileName().toString().equals(PROPERTIES_EXTENSION) && aHomeDir.equals(aFile.getParent());
  }

  /**
   * Visitor that sums tile counts; accept always returns false, so nothing is collected.
   */
  private class TileCountingFilter implements ILcdFilter<Path> {

    private long tileCount = 0;
    private final Runnable keepAlive;

    private TileCountingFilter(Runnable aKeepAlive) {
      keepAlive = aKeepAlive;
    }

    @Override
    public boolean accept(Path aFile) {
      if (Files.isDirectory(aFile)) {
        FileUtils.listChildrenSafeFiltered(aFile, this);
      } else if (isContainerFile(aFile)) {
        // A no-op listener is used, so opening and closing here reports nothing to the samplers
        // and does not release any entry in the shared map.
        TileContainer container = newContainerInstance(aFile, NoOpTileStoreCallback.getInstance());
        try {
          container.open();
          try {
            tileCount += container.getTileCount();
          } finally {
            container.close();
          }
        } catch (IOException e) {
          // accept cannot throw checked exceptions, so the failure is wrapped and rethrown.
          throw new WrappedIOException(e);
        }
      }
      // Runs for every visited path, directories included, after its contents are counted.
      keepAlive.run();
      return false;
    }

    private long getTileCount() {
      return tileCount;
    }
  }

  private static class WrappedIOException extends RuntimeException {
    private WrappedIOException(IOException aCause) {
      super(aCause);
    }
  }

  /**
   * Forwards container events to the samplers, records the file length at first opening and at
   * closing, and on close hands itself to releaseContainer so the growth can be sampled.
   */
  private class SizeTrackingContainerListener implements ContainerListener {

    protected final String containerPath;
    protected long lengthAfterOpening = -1;
    protected long lengthBeforeClosing = -1;

    public SizeTrackingContainerListener(String aContainerPath) {
      containerPath = aContainerPath;
    }

    @Override
    public void opened() {
      fSamplers.opened();
    }

    @Override
    public synchronized void fileLengthAfterOpening(long aLength) {
      // Only the first opening is recorded, so the increment spans the whole time the container
      // stays in the map.
      if (lengthAfterOpening == -1) {
        boolean checked = false;
        // When a checkpoint exists and addPath returns true, the starting length is taken as 0 so
        // the file's full length is counted as growth.
        Checkpoint checkpoint = fCheckpointReference.get();
        if (checkpoint != null) {
          synchronized (checkpoint) {
            checked = checkpoint.addPath(containerFile(containerPath));
          }
        }
        lengthAfterOpening = checked ? 0 : aLength;
      }
    }

    @Override
    public void put() {
      fSamplers.put();
    }

    @Override
    public void got() {
      fSamplers.got();
    }

    @Override
    public void deleted() {
      fSamplers.deleted();
    }

    @Override
    public void synced() {
      fSamplers.synced();
    }

    @Override
    public synchronized void fileLengthBeforeClosing(long aLength) {
      lengthBeforeClosing = aLength;
    }

    @Override
    public void closed() {
      fSamplers.closed();
      // Closing is what releases the container; a close without a matching acquisition would hit
      // releaseContainer for a path with no entry.
      releaseContainer(containerPath, this);
    }

    /**
     * Returns 0 when the container never reported a length before closing; otherwise, for example,
     * 4096 after opening and 12288 before closing gives 8192.
     */
    private synchronized long getSizeIncrement() {
      if (lengthBeforeClosing == -1) {
        return 0;
      }
      return lengthBeforeClosing - lengthAfterOpening;
    }
  }

  /**
   * Walks one directory in listing order, descending into subdirectories with nested iterators and
   * turning each container file into an iterator over its tile keys.
   */
  private class DirectoryTileKeyIterator extends ALinIterator<ByteBuffer> {

    private final Iterator<Path> fileIterator;
    private Iterator<ByteBuffer> currentIterator;
    private final ByteBuffer tocBuffer;

    private DirectoryTileKeyIterator(Path aDirectory, ByteBuffer aTocBuffer) {
      try {
        // A missing directory yields an empty iteration instead of an error.
        List<Path> files = Files.exists(aDirectory) ? FileUtils.listChildren(aDirectory) : Collections.<Path>emptyList();
        if (files == null) {
          fileIterator = Collections.<Path>emptyList().iterator();
        } else {
          fileIterator = files.iterator();
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      this.tocBuffer = aTocBuffer;
    }

    protected ByteBuffer nextTileKey() {
      // Advances through files until the current iterator has a key or no files remain; files that
      // are neither directories nor containers are skipped.
      while ((currentIterator == null || !currentIterator.hasNext()) && fileIterator.hasNext()) {
        Path file = fileIterator.next();
        if (Files.isDirectory(file)) {
          currentIterator = new DirectoryTileKeyIterator(file, tocBuffer);
        } else if (file.getFileName().toString().endsWith(CONTAINER_EXTENSION)) {
          // Strips the home directory, its separator and the extension, so home "/store" and file
          // "/store/a/b.ctr" give "a/b".
          String containerPath = file.toString().substring(fHomeDir.toString().length() + 1);
          containerPath = containerPath.substring(0, containerPath.length() - CONTAINER_EXTENSION.length());
          try {
            // The shared buffer is cleared before each container's index is read into it.
            tocBuffer.clear();
            // The container is acquired through the shared map and opened just long enough to read
            // its tile indices, then closed, which releases it again.
            TileContainer tileContainer = containerForReading(containerPath);
            tileContainer.open();
            currentIterator = new ContainerTileKeyIterator(containerPath, tileContainer.tileIndices(tocBuffer));
            tileContainer.close();
          } catch (Exception e) {
            LOGGER.error("Failed to acquire tile container: " + file, e);
            // A failing container ends the whole iteration with an unchecked exception.
            throw new RuntimeException(e);
          }
        }
      }
      // Returns null once every file has been visited and the current iterator is exhausted.
      return currentIterator != null && currentIterator.hasNext() ? currentIterator.next() : null;
    }

    @Override
    protected ByteBuffer getNext() {
      return nextTileKey();
    }
  }

  private static class ContainerTileKeyIterator implements Iterator<ByteBuffer> {

    private String containerPath;
    private Iterator<Integer> tileIndexIterator;

    private ContainerTileKeyIterator(String aContainerPath, Iterator<Integer> aTileIndexesIterator) {
      this.containerPath = aContainerPath;
      this.tileIndexIterator = aTileIndexesIterator;
    }

    @Override
    public boolean hasNext() {
      return tileIndexIterator.hasNext();
    }

    @Override
    public ByteBuffer next() {
      // Rebuilds each tile key from the container path and the tile's index in that container.
      return new TLinTilePath(containerPath, tileIndexIterator.next()).toTileKey();
    }

    @Override
    public void remove() {
      tileIndexIterator.remove();
    }
  }

  /**
   * <p>Utility class for keeping track of progress of tile processing. Instances of this class are typically used in a top-level loop that takes care of the
   * callbacks. Using delegation guarantees that all the internal progress tracking stays in the same location.</p>
   * <p>This class is <b>not</b> thread-safe.</p>
   */
  static class ProgressTracker {

    private final long startTime;
    private long total;
    private long processed;
    private final ILfnProgressCallback progressCallback;

    public ProgressTracker(long aStartTime, long aTotal, ILfnProgressCallback aCallback) {
      this.startTime = aStartTime;
      this.total = aTotal;
      this.processed = 0L;
      this.progressCallback = aCallback;
    }

    public void setTotal(long aTotal) {
      this.total = aTotal;
    }

    /**
     * Estimates the remaining time from the average time per processed unit so far and reports it
     * on every call.
     */
    public void increment(long aValue) {
      processed += aValue;
      long elapsed = System.currentTimeMillis() - startTime;
      // With nothing processed this is NaN or infinite, and the remaining time then stays
      // Long.MAX_VALUE.
      double durationPerByte = (double) elapsed / (double) processed;
      long remaining = Long.MAX_VALUE;
      if (!Double.isNaN(durationPerByte) && !Double.isInfinite(durationPerByte)) {
        // Example: 2000 ms elapsed for 500 of 2000 units gives 4.0 ms per unit, so the remaining
        // time is ceil(4.0 × 1500) = 6000 ms.
        remaining = (long) Math.ceil(durationPerByte * (double) (total - processed));
      }
      progressCallback.progress(new TLfnProgress(startTime, processed, total, remaining));
    }

  }
}

/*
 * Keeps a tile store directory's size statistic and its companion files. The size comes from a
 * stored size file, or from a background directory scan when that file cannot be used, and is
 * written back to the file on close or when the scan succeeds. A lock flag that cannot be nested
 * guards access, and the first write lock deletes the size file so a stale size is not read later.
 * Tiles are imported through a coverage task, and commitShadow swaps a sibling shadow directory in
 * for the live one while keeping the user data.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.FileSystemTileStore;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.internal.fusion.core.TaskExecutor;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.tilestore.DirectoryChangedException;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.coverage.DirectoryIndex;
import com.luciad.internal.fusion.tilestore.coverage.DirectoryScanTask;
import com.luciad.internal.fusion.tilestore.coverage.ImportCoverageTask;
import com.luciad.internal.fusion.tilestore.coverage.RequestScheduler;
import com.luciad.internal.io.FileTrees;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A TileStore backed by a path.
 * Handles locking, size tracking and committing of a shadow directory.
 */
public abstract class FileTileStore implements ShadowTileStore {

  public static final Logger LOGGER = LoggerFactory.getLogger(FileSystemTileStore.class);

  public static final String SIZE_SUFFIX = ".size";
  public static final String SHADOW_SUFFIX = ".shadow";
  public static final String KEEP_ALIVE_SUFFIX = ".keepAlive";
  public static final String TILE_COUNT_SUFFIX = ".tileCount";
  public static final String USER_DATA = "UserData";

  /**
   * The physical backing of the TileStore
   */
  public final Path path;
  /**
   * A temporary shadow directory of path.
   */
  protected final Path shadowPath;
  /**
   * Used when importing tiles.
   */
  protected final RequestScheduler coverageMeta;
  /**
   * Estimated TileStore size.
   */
  protected final WritableHistogramStatistic sizeTracker;
  /**
   * The active size loading job, if any.
   */
  protected final DirectoryScanTask sizeLoader;
  /**
   * Temporary result of the directory scan.
   */
  public final AtomicReference<DirectoryIndex> loadState = new AtomicReference<>();
  /**
   * file deleter
   */
  protected final FileTrash fileRepository;

  /**
   * Whether the tile store is locked.
   */
  protected boolean locked;
  /**
   * Locking waits while this count is non-zero.
   */
  protected int lockCount = 0;
  /**
   * Number of times the tile store was locked for writing.
   * The size file is only written while this is zero.
   */
  protected long openCount = 0;
  /**
   * File holding the stored size.
   */
  protected Path sizeFile;


  public FileTileStore(Path aPath, RequestScheduler aRequestScheduler, TaskExecutor aExecutor, WritableHistogramStatistic aSizeTracker, FileTrash aFileRepository) {
    this.path = aPath;
    // The shadow is a sibling of the store directory, e.g. /data/store gives /data/store.shadow.
    this.shadowPath = aPath.resolveSibling(aPath.getFileName().toString() + SHADOW_SUFFIX);
    this.coverageMeta = aRequestScheduler;
    this.sizeTracker = aSizeTracker;
    this.fileRepository = aFileRepository;

    DirectoryScanTask task = null;
    // A scan is started only when no size could be set up; otherwise sizeLoader stays null, which
    // getSize and close treat as complete.
    if(!initializeSize()) {
      loadState.set(new DirectoryIndex(aPath));
      task = new DirectoryScanTask(aPath, this.loadState, this.sizeTracker, new SizeWriteCallback(this));
      try {
        aExecutor.submit(task);
      } catch (InterruptedException ignore) {
      }
    }
    sizeLoader = task;
  }

  public Path getPath() {
    return path;
  }

  public Path getShadowPath() {
    return shadowPath;
  }

  public ILcdFilter<Path> getFileFilter() {
    // Rejects only entries named exactly UserData; the intersection cast makes the lambda
    // serializable.
    return (ILcdFilter<Path> & Serializable) path -> !path.getFileName().toString().equals(USER_DATA);
  }

  public Future<PutResult> importTiles(ReadableByteChannel aSource, ResultListener<PutResult> aResultListener) {
    return new ImportCoverageTask(this, aResultListener, coverageMeta, aSource).getFuture();
  }

  protected void acquireOpen() {
    ++openCount;
    // Only the first writing lock deletes the size file; writeSizeFile never overwrites an
    // existing file, and SizeWriteCallback skips writing once openCount is non-zero.
    if(openCount == 1) {
      deleteSizeFile();
    }
  }

  public synchronized void lock(boolean aWillWrite) throws IOException, InterruptedException {
    // Waits while lockCount is non-zero, then throws if the store is already locked, so a second
    // lock without an unlock fails instead of nesting.
    while (lockCount != 0) {
      wait();
    }

    if (locked) {
      throw new IOException("Tile Store already locked");
    }

    locked = true;
    if (aWillWrite) {
      acquireOpen();
    }
  }

  public synchronized void unlock() {
    if(!locked) {
      // An unbalanced unlock is only logged; the flag is cleared either way.
      LOGGER.error("Internal error: unlock while Tile Store not locked");
    }

    locked = false;
  }

  @Override
  public void close() throws IOException {
    // An unfinished scan is cancelled; on interruption the thread's interrupt flag is restored and
    // the cause is wrapped in an IOException.
    if (sizeLoader != null && !sizeLoader.isDone()) {
      try {
        sizeLoader.cancel();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IOException(e);
      }
    }

    if (Files.exists(path)) {
      // The size is saved only when no scan was needed or the scan reports done, so a partial
      // total is not written.
      if (sizeLoader == null || sizeLoader.isDone()) {
        writeSizeFile();
      }
    }

    ViewRegistry.unregister(this);
  }

  /**
   * Try to setup initial size. Resets the statistic.
   *
   * @return if the size was initialized
   */
  protected synchronized boolean initializeSize() {
    sizeTracker.snapshotAndReset();

    // The size file lives inside the store directory, e.g. /data/store/.size.
    sizeFile = path.resolve(SIZE_SUFFIX);
    try {
      RejectingPathFilter filter = new RejectingPathFilter(this);
      // RejectingPathFilter throws on the first path it is asked about, so a normal return means
      // no path was consulted and the just-reset statistic stands as the size.
      FileTrees.visit(path, filter);
      return true;
    } catch (DirectoryChangedException e) {
      if (Files.exists(sizeFile)) {
        try (FileChannel chan = FileChannel.open(sizeFile)) {
          // Reads the 8-byte big-endian long written by writeSizeFile and records it; any read
          // failure deletes the file and falls through to false, so a scan is started.
          ByteBuffer buf = ByteBuffer.allocate(Long.BYTES).order(ByteOrder.BIG_ENDIAN);
          chan.read(buf);
          buf.flip();
          sizeTracker.record(buf.getLong());
          return true;
        } catch (Exception ignore) {
          deleteSizeFile();
        }
      }
      return false;
    }
  }

  private void deleteSizeFile() {
    try {
      Files.deleteIfExists(sizeFile);
    } catch (IOException e) {
      LOGGER.warn("Size file [" + sizeFile + "] could not be deleted", e);
    }
  }

  protected synchronized void writeSizeFile() {
    if (!Files.exists(sizeFile)) {
      try (FileChannel chan = FileChannel.open(sizeFile, StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {
        ByteBuffer buf = ByteBuffer.allocate(Long.BYTES).order(ByteOrder.BIG_ENDIAN);
        // The double total is rounded, e.g. 1234.6 is stored as 1235.
        buf.putLong(Math.round(sizeTracker.snapshot().getTotal()));
        buf.flip();
        chan.write(buf);
      } catch (IOException e) {
        // A failed write removes a possibly partial file.
        deleteSizeFile();
      }
    }
  }

  public long getSize() {
    boolean done = sizeLoader == null || sizeLoader.isDone();
    long size = Math.round(sizeTracker.snapshot().getTotal());
    // A size still being scanned is returned complemented, e.g. 100 becomes -101 and 0 becomes -1,
    // so a negative value marks it incomplete.
    return done ? size : ~size;
  }

  public void setSize(long size) {
    sizeTracker.record(size);
  }

  public synchronized void commitShadow() throws IOException {
    if (Files.exists(shadowPath)) {
      Path userData = path.resolve(USER_DATA);
      if (Files.exists(userData)) {
        // User data is copied into the shadow before the live directory is trashed, so it survives
        // the swap.
        FileTrees.copy(userData, shadowPath.resolve(USER_DATA));
      }
      fileRepository.trash(path);
      Files.move(shadowPath, path);
    }
  }
}

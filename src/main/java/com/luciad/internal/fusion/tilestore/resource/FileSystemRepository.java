/*
 * Base for a tile repository kept in a folder on disk, with a sibling shadow folder that can take
 * its place. The total stored size is tracked in a sampler and persisted as an 8-byte big-endian
 * long in a .size file. The constructor reads that file, or, when the folder has content but no
 * readable file, submits a SizeInitializationTask to compute the size. awaitLock and unlock set
 * and clear an exclusive flag; the first write lock deletes the size file, and close writes it
 * back when the size is complete. Imports run as a CoverageImportTask on the life-cycle executor.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.internal.io.FileUtils;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.TLfnFileSystemTileStore;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.tilestore.ListingControl;
import com.luciad.internal.fusion.tilestore.TLinTrashManager;
import com.luciad.internal.fusion.tilestore.coverage.Checkpoint;
import com.luciad.internal.fusion.tilestore.coverage.CoverageImportTask;
import com.luciad.internal.fusion.tilestore.coverage.LifeCycleExecutor;
import com.luciad.internal.fusion.tilestore.coverage.SizeInitializationTask;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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

public abstract class FileSystemRepository implements TileRepository {

  protected static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLfnFileSystemTileStore.class);

  public static final String SIZE_FILE_NAME = ".size";
  public static final String SHADOW_FILE_EXTENSION = ".shadow";
  public static final String KEEP_ALIVE_FILE_NAME = ".keepAlive";
  public static final String TILE_COUNT_FILE_NAME = ".tileCount";

  protected final Path fHomeDir;
  protected final Path fShadowHomeDir;
  protected final LifeCycleExecutor fLifeCycleExecutor;
  protected final ILinDoubleSampler fSizeSampler;
  protected final SizeInitializationTask fSizeInitialization;
  protected final AtomicReference<Checkpoint> fCheckpointReference = new AtomicReference<>();

  protected boolean fLocked;
  /**
   * awaitLock blocks while this is non-zero, waiting on this object's monitor.
   */
  protected int fOngoingWriteOperations = 0;
  /**
   * Counts write locks. Only its first increment deletes the size file, and the background size
   * computation writes the file only while this is still 0.
   */
  protected long fModCount = 0;
  protected Path fSizeFile;
  protected final TLinTrashManager fTrashManager;

  public FileSystemRepository(Path aHomeDir,
                              LifeCycleExecutor aLifeCycleExecutor,
                              TLinBoundedExecutorService aInitializationExecutor,
                              ILinDoubleSampler aSizeSampler,
                              TLinTrashManager aTrashManager) {
    this.fHomeDir = aHomeDir;
    // For example, home /data/abc gives shadow /data/abc.shadow.
    this.fShadowHomeDir = fHomeDir.resolveSibling(fHomeDir.getFileName().toString() + SHADOW_FILE_EXTENSION);
    this.fLifeCycleExecutor = aLifeCycleExecutor;
    this.fSizeSampler = aSizeSampler;
    this.fTrashManager = aTrashManager;

    SizeInitializationTask sizeInitialization = null;

    // Recomputation starts from a fresh Checkpoint of the home folder and runs only when no usable
    // size was found.
    if (!readSizeToSampler()) {
      fCheckpointReference.set(new Checkpoint(fHomeDir));
      sizeInitialization = new SizeInitializationTask(fHomeDir, fCheckpointReference, fSizeSampler, new ILfnCallback<Void>() {
        @Override
        public void completed(Void aResult) {
          // Shares the monitor with awaitLock, so a write lock cannot come between the fModCount
          // check and the file write.
          synchronized (FileSystemRepository.this) {
            // Only write the size file when nothing was modified in the meantime
            if (fModCount == 0) {
              writeSizeFromSampler();
            }
          }
        }

        @Override
        public void threw(Throwable aThrowable) {
        }
      });
      try {
        aInitializationExecutor.submit(sizeInitialization);
      } catch (InterruptedException ignore) {
      }
    }
    this.fSizeInitialization = sizeInitialization;
  }

  public Path getHomeDir() {
    return fHomeDir;
  }

  public Path getShadowHomeDir() {
    return fShadowHomeDir;
  }

  protected ILcdFilter<Path> getFileFilter() {
    return (ILcdFilter<Path> & Serializable) file -> !file.getFileName().toString().equals("UserData");
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    CoverageImportTask lifeCycle = new CoverageImportTask(this, aCallback, fLifeCycleExecutor, aSource);
    return lifeCycle.getFuture();
  }

  protected void incrementModCountAndDeleteSizeFileIfNecessary() {
    // Post-increment: only the call that finds 0 deletes the file. For example, 0 deletes the file
    // and becomes 1, and later calls only count.
    if (fModCount++ == 0) {
      deleteSizeFile();
    }
  }

  public synchronized void awaitLock(boolean aForWriting) throws IOException, InterruptedException {
    // The lock flag is checked only after writes end, so an existing lock raises an IOException
    // instead of blocking.
    while (fOngoingWriteOperations != 0) {
      wait();
    }
    if (fLocked) {
      throw new IOException("Tile Store already locked");
    }
    fLocked = true;
    if (aForWriting) {
      // Removing the size file makes a later readSizeToSampler recompute, rather than trust a size
      // from before this write.
      incrementModCountAndDeleteSizeFileIfNecessary();
    }
  }

  public synchronized void unlock() {
    if (!fLocked) {
      LOGGER.error("Internal error: unlock while Tile Store not locked");
    }
    fLocked = false;
  }

  @Override
  public void close() throws IOException {
    // If cancelling is interrupted, the interrupt flag is restored and close fails before any size
    // is written.
    if (fSizeInitialization != null && !fSizeInitialization.isSuccessful()) {
      try {
        fSizeInitialization.cancel();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IOException(e);
      }
    }
    if (Files.exists(fHomeDir) && (fSizeInitialization == null || fSizeInitialization.isSuccessful())) {
      writeSizeFromSampler();
    }
    TLinDestroyableObjectCounter.objectDestroyed(this);
  }

  protected synchronized boolean readSizeToSampler() {
    // Starts from zero, so an empty folder or a successful file read leaves exactly the stored
    // total.
    this.fSizeSampler.resetStatistics();
    this.fSizeFile = fHomeDir.resolve(SIZE_FILE_NAME);

    try {
      // Aborts the listing at the first file found
      ILcdFilter<Path> filter = new ILcdFilter<Path>() {
        @Override
        public boolean accept(Path aObject) {
          // Throwing on the first child stops the listing, so reaching the return below means the
          // folder has no children and a size of 0.
          throw new ListingControl.ListingAbortException();
        }
      };

      FileUtils.listChildrenSafeFiltered(fHomeDir, filter);
      return true;
    } catch (ListingControl.ListingAbortException abort) {
      if (Files.exists(fSizeFile)) {
        try (FileChannel fileChannel = FileChannel.open(fSizeFile)) {
          // Any failure, including a file shorter than 8 bytes, deletes the size file and falls
          // back to recomputation.
          ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
          fileChannel.read(bb);
          bb.flip();
          fSizeSampler.sample(bb.getLong());
          return true;
        } catch (Exception e) {
          deleteSizeFile();
          return false;
        }
      }
      return false;
    }
  }

  private void deleteSizeFile() {
    try {
      Files.deleteIfExists(fSizeFile);
    } catch (IOException aE) {
      LOGGER.warn("Size file ["+ fSizeFile + "] could not be deleted", aE);
    }
  }

  protected synchronized void writeSizeFromSampler() {
    // Never overwrites an existing file. The file is deleted on the first write lock, which is
    // what lets a later call store the new total.
    if (!Files.exists(fSizeFile)) {
      try (FileChannel fileChannel = FileChannel.open(fSizeFile, StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {
        ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        bb.putLong(Math.round(fSizeSampler.getStatistics().getTotal()));
        bb.flip();
        fileChannel.write(bb);
      } catch (IOException e) {
        deleteSizeFile();
      }
    }
  }

  @Override
  public long getSize() {
    boolean stable = (fSizeInitialization == null || fSizeInitialization.isSuccessful());
    long total = Math.round(fSizeSampler.getStatistics().getTotal());
    // An incomplete total comes back bitwise complemented and so negative. For example, a partial
    // total of 1000 is reported as -1001, and applying ~ again restores 1000.
    return stable ? total : ~total;
  }

  public void incrementSize(long aIncrement) {
    fSizeSampler.sample(aIncrement);
  }

  @Override
  public synchronized void setShadowAsHomeDir() throws IOException {
    // Without a shadow folder, nothing happens. Otherwise UserData from the current home is copied
    // into the shadow, the home goes to the trash, and the shadow is renamed to the home path.
    if (Files.exists(fShadowHomeDir)) {
      Path shadowUserDataStore = fHomeDir.resolve("UserData");
      if (Files.exists(shadowUserDataStore)) {
        FileUtils.copyTree(shadowUserDataStore, fShadowHomeDir.resolve("UserData"));
      }
      fTrashManager.moveToTrash(fHomeDir);
      Files.move(fShadowHomeDir, fHomeDir);
    }
  }
}

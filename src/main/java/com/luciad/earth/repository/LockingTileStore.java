/*
 * Wraps another tile store and coordinates processes through a lock file that holds a 2-byte magic
 * value followed by an 8-byte revision counter. Reads and commits take a shared or exclusive file
 * lock, compare the file's revision with the last one seen, and clear the wrapped store's cache
 * when another writer has raised it; a commit then raises it again. Opening in write mode raises
 * the revision and keeps an exclusive write lock until close, while put and remove go straight
 * through. When lock is null, because a read-only store found no lock file or locking failed,
 * every lock and revision step does nothing and the revision reads as 0.
 */
package com.luciad.earth.repository;

import com.luciad.internal.earth.LockableFile;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

/**
 * Implementation for {@link IterableTileStore} that wraps an {@link ILcdEarthTileStore} instance.
 * It manages a lock file, using a revision number to detect repository updates and force a refresh if needed.
 * When not in read-only mode, it holds an exclusive write lock on the lock file,
 * using {@link com.luciad.internal.earth.LockableFile}.
 */
class LockingTileStore implements IterableTileStore {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LockingTileStore.class.getName());

  /**
   * Written at offset 0 of the lock file and checked before the revision after it is trusted.
   */
  static short lockFileMagic = 0x2752;

  private final String lockFile;
  private final ILcdEarthTileStore store;
  private final boolean readOnly;
  /**
   * Last revision this instance read or wrote, compared with the file to detect commits by others.
   */
  private long revision;

  private LockableFile lock;
  private boolean lockWarningLogged = false;

  public LockingTileStore(String aLockFile, boolean aReadOnly, ILcdEarthTileStore aStore) throws IOException {
    lockFile = aLockFile;
    readOnly = aReadOnly;
    store = aStore;
  }

  @Override
  public TileValue get(int aLevel, long aX, long aY) {
    try {
      // A shared lock lets readers run side by side, and the revision check runs under it; any
      // IOException from locking or refreshing is reported as a missing tile.
      acquireLock(true);
      try {
        refreshIfModified();
        TileValue tile = store.get(aLevel, aX, aY);
        return tile;
      } finally {
        releaseLock();
      }
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public boolean contains(int aLevel, long aX, long aY) {
    try {
      acquireLock(true);
      try {
        refreshIfModified();
        return store.contains(aLevel, aX, aY);
      } finally {
        releaseLock();
      }
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public void put(int aLevel, long aX, long aY, byte[] aProperties, byte[] aData) {
    // Writes bypass the file lock; other processes notice them only once commit() raises the
    // revision.
    store.put(aLevel, aX, aY, aProperties, aData);
  }

  @Override
  public void remove(int aLevel, long aX, long aY) {
    store.remove(aLevel, aX, aY);
  }

  @Override
  public void commit() throws IOException {
    // A read-only store cannot take the exclusive lock, so commit does nothing.
    if (readOnly) {
      return;
    }
    acquireLock(false);
    try {
      // Refreshing first picks up commits by others, then this commit moves the revision on: with
      // file and instance both at 5, the file ends at 6 and revision becomes 6.
      refreshIfModified();
      store.commit();
      incrementRevision();
    } finally {
      releaseLock();
    }
  }

  @Override
  public void clearCache() throws IOException {
    store.clearCache();
  }

  @Override
  public void open() throws IOException {
    openLockFile();
    if (lock == null) {
      if (readOnly) {
        sLogger.trace("Cannot open database lock file; locking disabled.");
      }
      else {
        sLogger.warn("Cannot create database lock file; locking disabled.");
      }
    }

    // Read revision
    acquireLock(true);
    try {
      store.open();
      // Read after the store opens, so a later refreshIfModified clears the cache only if someone
      // commits in between.
      revision = readRevision();
    } finally {
      releaseLock();
    }
  }

  @Override
  public void close() throws IOException {
    // Shared when read-only, exclusive when writing.
    acquireLock(readOnly);
    try {
      store.close();
    }
    finally {
      releaseLock();
      // Runs even if store.close throws, releasing the write lock held since open.
      closeLockFile();
    }
  }

  private void refreshIfModified() throws IOException {
    long lastRevision = readRevision();
    // Only an increase clears the cache: with revision 3 and the file at 5, the cache is cleared
    // and revision becomes 5.
    if (lastRevision > revision) {
      sLogger.trace("Database modified; re-opening revision " + lastRevision);
      clearCache();
    }
    revision = lastRevision;
  }

  private void openLockFile() throws IOException {
    File source = new File(lockFile);
    // A read-only store never creates the lock file; without one, lock stays null.
    if (source.exists() || !readOnly) {
      lock = LockableFile.open(source);

      if (!readOnly) {
        // Raising the revision when opening for writing makes readers that were already open clear
        // their caches on their next access; the exclusive write lock is then held until
        // closeLockFile.
        acquireLock(false);
        try {
          incrementRevision();
        } finally {
          releaseLock();
        }
        if (lock != null) {
          lock.acquireExclusiveWriteLock();
        }
      }
    }
  }

  private void closeLockFile() throws IOException {
    if (lock != null) {
      if (!readOnly) {
        lock.releaseExclusiveWriteLock();
      }
      lock.close();
      lock = null;
    }
  }

  private void acquireLock(boolean aShared) throws IOException {
    // While lock is null, each call tries to open the lock file again.
    if (lock == null) {
      openLockFile();
    }
    if (lock != null) {
      if (!aShared && readOnly) {
        throw new IOException("Cannot exclusively lock.");
      }
      try {
        lock.lock(aShared);
      } catch (IOException aE) {
        // On a failed lock the handle is closed and dropped, so the caller goes on without
        // locking.
        lock.close();
        lock = null;
        if (!lockWarningLogged) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("The file system does not support locking; locking disabled. Locking is only needed when you are visualizing an Earth repository which is still being processed (which we do not recommend). If the processing of the repository you are viewing is finished, you could remove the .lock files in the repository directory to get rid of this message.", aE);
          } else {
            sLogger.warn("The file system does not support locking; locking disabled. Locking is only needed when you are visualizing an Earth repository which is still being processed (which we do not recommend). If the processing of the repository you are viewing is finished, you could remove the .lock files in the repository directory to get rid of this message.");
          }
          lockWarningLogged = true;
        }
      }
    }
  }

  private void releaseLock() throws IOException {
    if (lock != null) {
      lock.unlock();
    }
  }

  private long readRevision() throws IOException {
    if (lock != null) {
      RandomAccessFile accessFile = lock.getRandomAccessFile();
      // 10 bytes is the 2-byte magic plus the 8-byte revision; a shorter file counts as revision
      // 0.
      if (accessFile.length() < 10) {
        return 0;
      }
      accessFile.seek(0);
      if (accessFile.readShort() == lockFileMagic) {
        accessFile.seek(2);
        return accessFile.readLong();
      } else {
        throw new IOException("Unsupported lock file.");
      }
    } else {
      return 0;
    }
  }

  /**
   * Does nothing when locking is disabled and no lock file handle is open.
   */
  private void incrementRevision() throws IOException {
    if (lock == null) {
      return;
    }
    RandomAccessFile accessFile = lock.getRandomAccessFile();
    try {
      // A new or truncated file gets the magic and revision 0, so this first increment writes 1.
      if (accessFile.length() < 10) {
        sLogger.trace("Creating lock file");
        accessFile.seek(0);
        accessFile.writeShort(lockFileMagic);
        accessFile.writeLong(0L);
      }

      accessFile.seek(0);
      short magic = accessFile.readShort();
      if (magic != lockFileMagic) {
        throw new IOException("Unsupported lock file.");
      }
      long currentRevision = accessFile.readLong();
      // The modulo wraps instead of overflowing: a stored Long.MAX_VALUE - 1 becomes 0.
      revision = (currentRevision + 1) % Long.MAX_VALUE;
      accessFile.seek(2);
      accessFile.writeLong(revision);
    }
    finally {
      // Synced in finally so the new revision is flushed to the device before the caller releases
      // the lock.
      accessFile.getFD().sync();
    }
  }

  @Override
  public Iterator iterator() {
    // Iteration takes no lock and does no refresh; it goes straight to the wrapped store.
    if (store instanceof IterableTileStore) {
      return ((IterableTileStore) store).iterator();
    } else {
      throw new IllegalStateException("Tile store is not iterable.");
    }
  }
}

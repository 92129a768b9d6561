/*
 * Coordinates several processes that share one tile store through a lock file. The file holds a
 * magic number followed by a revision counter. Reads take a shared lock and compare the file's
 * revision with the last one this instance saw; a newer revision clears the delegate's cache.
 * commit takes an exclusive lock, commits the delegate and increments the revision. flush opens
 * the lock file, which writable stores create and register with as a writer, and then loads the
 * delegate and records the revision. When no lock file is open, the locking and revision steps do
 * nothing and the revision reads as 0.
 */
package com.luciad.earth.repository;

import com.luciad.internal.earth.LockFile;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

/**
 * This class provide locking on a tile store using a simple revision file.
 */
class LockingTileStore implements IterableTileStore {
  private static Logger sLogger = LoggerFactory.getLogger(LockingTileStore.class.getName());

  /**
   * The encoding for the revision file is as follows:
   * <code>
   * UINT16 magic;
   * UINT64 revision;
   * </code>
   */
  static short LOCK_FILE_MAGIC = (short) 0x2752;

  private final String path;
  private final TileStore delegate;
  private final boolean readOnly;
  /**
   * Last revision this instance has seen; it is compared with the file to detect commits made by
   * other writers.
   */
  private long revision;
  private LockFile lockFile;
  /**
   * Keeps the "locking not supported" warning to one per instance, although acquireLock may retry
   * and fail many times.
   */
  private boolean lockWarningLogged = false;

  public LockingTileStore(String path, boolean readOnly, TileStore delegate) throws IOException {
    this.path = path;
    this.readOnly = readOnly;
    this.delegate = delegate;
  }

  public TileData readTile(int levelNum, long tileX, long tileY) throws IOException {
    acquireLock(true);
    try {
      refreshRevision();
      return delegate.readTile(levelNum, tileX, tileY);
    } finally {
      unlockFile();
    }
  }

  public boolean hasTile(int levelNum, long tileX, long tileY) throws IOException {
    acquireLock(true);
    try {
      refreshRevision();
      return delegate.hasTile(levelNum, tileX, tileY);
    } finally {
      unlockFile();
    }
  }

  public void writeTile(int levelNum, long tileX, long tileY, byte[] data, byte[] descriptionData) throws IOException {
    // Writes and deletes take no lock here; commit is the step that runs under the exclusive lock.
    delegate.writeTile(levelNum, tileX, tileY, data, descriptionData);
  }

  public void deleteTile(int levelNum, long tileX, long tileY) throws IOException {
    delegate.deleteTile(levelNum, tileX, tileY);
  }

  public void commit() throws IOException {
    if (readOnly) {
      // A read-only store never commits and never increments the revision.
      return;
    }

    acquireLock(false);
    try {
      // Refreshing first clears stale caches if another writer committed since this instance last
      // looked.
      refreshRevision();
      delegate.commit();
      // The revision is increased only after the delegate commit succeeds, so readers see the new
      // number only after the data has been persisted.
      writeRevision();
    } finally {
      unlockFile();
    }
  }

  public void clearCache() throws IOException {
    delegate.clearCache();
  }

  public void flush() throws IOException {
    openLockFile();

    // lockFile is null here when a read-only store finds no file, or when no lock file could be
    // obtained.
    if (lockFile == null) {
      if (readOnly) {
        sLogger.trace("Cannot open database lock file; locking disabled.");
      } else {
        sLogger.warn("Cannot create database lock file; locking disabled.");
      }
    }

    acquireLock(true);
    try {
      delegate.flush();
      // Recording the revision at load time means later refreshes clear the cache only for commits
      // made after this point.
      revision = readRevision();
    } finally {
      unlockFile();
    }
  }

  public void close() throws IOException {
    // Writable stores close under an exclusive lock because closing the delegate may persist data;
    // read-only stores use a shared lock.
    acquireLock(readOnly);
    try {
      delegate.close();
    } finally {
      unlockFile();
      // Runs in finally, so the writer registration is dropped and the file is closed even if
      // closing the delegate fails.
      closeLockFile();
    }
  }

  private void refreshRevision() throws IOException {
    long newRevision = readRevision();
    // Only a strictly newer revision clears the cache. For example, if the last revision seen is 5
    // and the file holds 7, the cache is cleared and revision becomes 7.
    if (newRevision > revision) {
      sLogger.trace("Database modified; re-opening revision " + newRevision);
      clearCache();
    }
    revision = newRevision;
  }

  private void openLockFile() throws IOException {
    // A writable store creates the lock file if it does not exist yet.
    File lockFilePath = new File(path);
    // A read-only store never creates the file; it uses one only if it already exists.
    if (lockFilePath.exists() || !readOnly) {
      this.lockFile = LockFile.open(lockFilePath);
      if (!readOnly) {
        // Opening a writable store writes the 10-byte header if it is missing and bumps the
        // revision under an exclusive lock, so readers drop their caches.
        acquireLock(false);
        try {
          writeRevision();
        } finally {
          unlockFile();
        }
        // Checked again because a failed lock attempt in acquireLock closes and nulls the lock
        // file.
        if (lockFile != null) {
          lockFile.registerWriter();
        }
      }
    }
  }

  private void closeLockFile() throws IOException {
    if (lockFile != null) {
      if (!readOnly) {
        lockFile.unregisterWriter();
      }
      lockFile.close();
      lockFile = null;
    }
  }

  private void acquireLock(boolean shared) throws IOException {
    if (lockFile == null) {
      openLockFile();
    }

    if (lockFile != null) {
      // A read-only instance refuses an exclusive lock even when the lock file exists.
      if (!shared && readOnly) {
        throw new IOException("Cannot exclusively lock.");
      }

      try {
        lockFile.lock(shared);
      } catch (IOException e) {
        // If locks are not supported on the file system, we just log a message and disable locking.
        lockFile.close();
        // With lockFile null, the next acquireLock reopens the file and tries again.
        lockFile = null;
        if (!lockWarningLogged) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("The file system does not support locking; locking disabled. " +
                          "Locking is only needed when you are visualizing an Earth repository which is " +
                          "still being processed (which we do not recommend). " +
                          "If the processing of the repository you are viewing is finished, " +
                          "you could remove the .lock files in the repository directory " +
                          "to get rid of this message.",
                          e);
          } else {
            sLogger.warn("The file system does not support locking; locking disabled. " +
                         "Locking is only needed when you are visualizing an Earth repository which is " +
                         "still being processed (which we do not recommend). " +
                         "If the processing of the repository you are viewing is finished, " +
                         "you could remove the .lock files in the repository directory " +
                         "to get rid of this message.");
          }
          lockWarningLogged = true;
        }
      }
    }
  }

  private void unlockFile() throws IOException {
    if (lockFile != null) {
      lockFile.unlock();
    }
  }

  private long readRevision() throws IOException {
    if (lockFile != null) {
      RandomAccessFile raf = lockFile.getFile();
      // The header is 2 bytes of magic plus an 8-byte revision at offset 2, 10 bytes in all; a
      // shorter file has no revision yet.
      if (raf.length() < 10) {
        // No revision has been written yet. The revision is 0.
        return 0;
      }
      raf.seek(0);
      if (raf.readShort() == LOCK_FILE_MAGIC) {
        raf.seek(2);
        return raf.readLong();
      }
      throw new IOException("Unsupported lock file.");
    } else {
      return 0;
    }
  }

  private void writeRevision() throws IOException {
    if (lockFile == null) {
      return;
    }
    RandomAccessFile raf = lockFile.getFile();
    try {
      if (raf.length() < 10) {
        sLogger.trace("Creating lock file");
        raf.seek(0);
        raf.writeShort(LOCK_FILE_MAGIC);
        raf.writeLong(0L);
      }
      raf.seek(0);
      if (raf.readShort() != LOCK_FILE_MAGIC) {
        throw new IOException("Unsupported lock file.");
      }
      // Reads the stored revision and writes it back one higher; for example, 4 becomes 5. The
      // modulo turns Long.MAX_VALUE - 1 + 1 into 0, so the value never goes negative.
      revision = (raf.readLong() + 1) % Long.MAX_VALUE;
      raf.seek(2);
      raf.writeLong(revision);
    } finally {
      // The sync runs in finally so the written bytes reach the disk before the caller releases
      // the lock, even when the magic check fails.
      raf.getFD().sync();
    }
  }

  public Iterator iterator() {
    // The iterator is handed out without taking the lock or refreshing the revision.
    if (delegate instanceof IterableTileStore) {
      return ((IterableTileStore) delegate).iterator();
    } else {
      throw new IllegalStateException("Tile store is not iterable.");
    }
  }

}

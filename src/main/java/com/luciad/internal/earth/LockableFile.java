/*
 * Shares one open file per absolute path within the JVM, counting open and close calls so the file
 * closes on the last close. lock and unlock guard a one-byte file lock at offset 0: threads of
 * this JVM wait on the static monitor through the activeLocks map, and a lock held by another
 * process is polled once a second. A separate, non-blocking exclusive write lock uses a byte at
 * the far end of the file range, so it cannot overlap the offset-0 lock. When the file cannot be
 * opened for writing it is opened read-only, and then only shared locks are allowed.
 */
package com.luciad.internal.earth;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.WeakHashMap;

public class LockableFile {

  private static Logger sLogger = LoggerFactory.getLogger(LockableFile.class.getName());

  /**
   * Maps a path to its held FileLock; a null value means a thread has reserved the path while
   * waiting on another process.
   */
  private static final WeakHashMap activeLocks = new WeakHashMap();
  private static final WeakHashMap openFiles = new WeakHashMap();
  /**
   * One monitor for all instances guards both maps, every instance field and the waits in lock.
   */
  private static final Object monitor = new Object();
  private static final long lockLength = 1;

  private int refCount;
  private RandomAccessFile randomAccessFile;

  private boolean readOnly;
  private final String path;
  private FileLock exclusiveWriteLock;

  public static LockableFile open(File inFile) throws FileNotFoundException {
    synchronized (monitor) {
      String inPath = inFile.getAbsolutePath();
      LockableFile f = (LockableFile)openFiles.get(inPath);
      if (f == null) {
        f = new LockableFile(inPath);
        openFiles.put(inPath, f);
      }
      f.refCount++;
      return f;
    }
  }

  private LockableFile(String inPath) throws FileNotFoundException {
    path = inPath;
    try {
      randomAccessFile = new RandomAccessFile(inPath, "rw");
    } catch (FileNotFoundException e) {
      readOnly = true;
      randomAccessFile = new RandomAccessFile(inPath, "r");
    }
  }

  public void lock(boolean inShared) throws IOException {
    synchronized (monitor) {
      if (!inShared && readOnly) {
        throw new IllegalArgumentException("Cannot exclusively lock a read only file.");
      }

      // This check comes first because a channel refuses a second overlapping lock within one JVM
      // with OverlappingFileLockException instead of waiting; it also makes lock non-reentrant,
      // and shared locks from two threads are serialized.
      if (activeLocks.containsKey(path)) {
        long lastTrace = System.currentTimeMillis();
        while (activeLocks.containsKey(path)) {
          try {
            if (System.currentTimeMillis() > lastTrace + 5000) {
              //if this trace msg starts sticking out it means some thread forgets to call unlock.
              lastTrace = System.currentTimeMillis();
              sLogger.trace("Waiting for other thread to give up lock.");
            }
            // wait releases the monitor so unlock can run and notify; the one-second timeout
            // rechecks the map even without a notification.
            monitor.wait(1000);
          } catch (InterruptedException e) {
            IOException x = new IOException();
            x.initCause(e);
            throw x;
          }
        }
      }

      FileLock lock = randomAccessFile.getChannel().tryLock(0, lockLength, inShared);
      if (lock == null) {
        // lock not acquired, let's retry periodically; the path is reserved so other threads queue
        long t = System.currentTimeMillis();
        sLogger.trace("Waiting for other process to give up lock.");
        // wait() releases the monitor, so other LockableFile calls in this JVM can proceed.
        activeLocks.put(path, null);
        try {
          while (lock == null) {
            monitor.wait(1000);
            lock = randomAccessFile.getChannel().tryLock(0, lockLength, inShared);
          }
        } catch (InterruptedException e) {
          IOException x = new IOException();
          x.initCause(e);
          throw x;
        } finally {
          // On interruption the reservation is removed and waiters are woken, so no thread keeps
          // waiting on a path nobody will lock.
          if (lock == null) {
            activeLocks.remove(path);
            monitor.notifyAll();
          }
        }
        sLogger.trace("Aqcuired lock in " + (System.currentTimeMillis() - t) + "ms.");
      }
      // Replaces a null reservation, if one was made, with the acquired lock.
      activeLocks.put(path, lock);
    }
  }

  public void unlock() throws IOException {
    synchronized (monitor) {
      FileLock lock = (FileLock)activeLocks.remove(path);
      if (lock == null) {
        throw new IllegalArgumentException("Cannot unlock unlocked File [" + path + "].");
      }
      lock.release();

      // Wakes threads waiting in lock for this or any other path, since all share one monitor.
      monitor.notifyAll();
    }
  }

  public RandomAccessFile getRandomAccessFile() {
    synchronized (monitor) {
      return randomAccessFile;
    }
  }

  public boolean isOpen() {
    synchronized (monitor) {
      return randomAccessFile.getChannel().isOpen();
    }
  }

  public void close() throws IOException {
    synchronized (monitor) {
      if (refCount <= 0) {
        sLogger.warn("Closing already closed file lockable file.");
        return;
      }
      synchronized (monitor) {
        refCount--;
        // The last close drops any lock entry and closes the file, which also releases its channel
        // locks; removing the openFiles entry makes the next open create a fresh instance.
        if (refCount == 0) {
          sLogger.trace("Closing lockable file.");
          activeLocks.remove(path);
          randomAccessFile.close();
          openFiles.remove(path);
        }
      }
    }
  }

  /**
   * Tries to acquire an exclusive write lock on the file without waiting for it.
   *
   * @throws java.io.IOException if the exclusive write lock is already held in this process
   *                             or the file is in use by another process.
   */
  public void acquireExclusiveWriteLock() throws IOException {
    synchronized (monitor) {
      if (exclusiveWriteLock != null) {
        throw new IOException("Exclusive write access for [" + path + "] already acquired in this process.");
      }
      try {
        // The region at Long.MAX_VALUE - 1 lies apart from the offset-0 lock used by lock; tryLock
        // returns null at once when another process holds it.
        exclusiveWriteLock = randomAccessFile.getChannel().tryLock(Long.MAX_VALUE - 1, lockLength, false);
      } catch (IOException e) {
        throw new IOException("File [" + path + "] in use; could not obtain exclusive write access.");
      }
      if (exclusiveWriteLock == null) {
        throw new IOException("Could not obtain exclusive write access for [" + path + "]. Is the file in use by another process?");
      }
    }
  }

  public void releaseExclusiveWriteLock() throws IOException {
    synchronized (monitor) {
      if (exclusiveWriteLock == null) {
        throw new IOException("Attempting to release an invalid exclusive writer lock.");
      }
      exclusiveWriteLock.release();
      // Clearing the field allows a later acquire call.
      exclusiveWriteLock = null;
    }
  }

  @Override
  public String toString() {
    return "TLcdLockableFile{" + path + "}";
  }
}

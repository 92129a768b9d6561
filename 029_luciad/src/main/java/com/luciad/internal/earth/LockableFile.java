package com.luciad.internal.earth;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.WeakHashMap;

/**
 * This utility class wraps a file for locked read-write access. Instances are pooled per absolute path,
 * and locks are tracked per absolute path as well.
 */
public class LockableFile {

  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(LockableFile.class.getName());

  private static final WeakHashMap locks = new WeakHashMap();
  private static final WeakHashMap files = new WeakHashMap();
  private static final Object lockMonitor = new Object();
  private static final long lockLength = 1;
  private int openCount;

  private RandomAccessFile file;
  private boolean readOnly;
  private final String path;
  private FileLock exclusiveWriteLock;

  /**
   * Each call adds one to the open count, so every open must be paired with one close before the
   * underlying file is released and the path leaves the pool.
   */
  public static LockableFile open( File source ) throws FileNotFoundException {
    synchronized( lockMonitor ) {
      final String path = source.getAbsolutePath();
      LockableFile file = (LockableFile)files.get( path );
      if ( file == null ) {
        file = new LockableFile( path );
        files.put( path, file );
      }
      file.openCount++;
      return file;
    }
  }

  /**
   * Creates a LockableFile with the given filename, in write mode if possible,
   * otherwise in read only mode.
   *
   * @param aPath the path of the file to open as a LockableFile.
   */
  private LockableFile( String aPath ) throws FileNotFoundException {

    path = aPath;
    try {
      // Opening with "rw" creates the file when it does not exist; only when that fails does the
      // instance fall back to read-only, which later rules out exclusive locks.
      file = new RandomAccessFile( aPath, "rw" );
    }
    catch ( FileNotFoundException e ) {
      readOnly = true;
      file = new RandomAccessFile( aPath, "r" );
    }
  }

  /**
   * Locks the file. Waits until no other thread in this process holds a lock on the same path,
   * then acquires a file lock on the first byte of the file, waiting for other processes if needed.
   *
   * @param shared if false, the lock is exclusive, emulating writer behaviour
   * @throws java.io.IOException  if locking goes wrong or the waiting thread is interrupted
   * @throws IllegalArgumentException when requesting an exclusive lock on a read only file.
   */

  public void lock2( boolean shared ) throws IOException {
    synchronized( lockMonitor ) {
      if ( (!shared) && (readOnly)) {
        throw new IllegalArgumentException( "Cannot exclusively lock a read only file." );
      }
      // The in-process wait comes first because file locks are held per JVM, so they do not keep
      // two threads of this process apart.
      if ( locks.containsKey( path ) ) {
        //it's possible that while the thread trying to lock is waiting on the monitor
        //the other lock might be released, so we should accept all timings.
        long time = System.currentTimeMillis();
        while ( locks.containsKey( path ) ) {
          try {
            if ( System.currentTimeMillis() > time + 5000 ) {
              //log at most every 5s so that if things get hung there is still some debug info to go on.
              time = System.currentTimeMillis();
              logger.trace( "Waiting for other thread to give up lock." );
            }
            // The wait is bounded so the loop rechecks the map and the trace timer even if a
            // notify is missed.
            lockMonitor.wait( 1000 );
          } catch ( InterruptedException e ) {
            IOException ioException = new IOException();
            ioException.initCause( e );
            throw ioException;
          }
        }
      }
      // Only the byte range [0,1) is locked, so readers and writers coordinate on that marker byte
      // and not on the file contents.
      FileLock lock = file.getChannel().tryLock( 0, lockLength, shared );
      //we always lock [0,1]
      if ( lock == null ) {
        long time = System.currentTimeMillis();
        logger.trace( "Waiting for other process to give up lock." );
        // wait() releases the lockMonitor, so other LockableFile calls in this process can proceed.
        locks.put( path, null );
        try {
          while ( lock == null ) {
            lockMonitor.wait( 1000 );
            lock = file.getChannel().tryLock( 0, lockLength, shared );
          }
        } catch ( InterruptedException e ) {
          IOException ioException = new IOException();
          ioException.initCause( e );
          throw ioException;
        } finally {
          if ( lock == null ) {
            locks.remove( path );
            lockMonitor.notifyAll();
          }
        }
        logger.trace( "Aqcuired lock in " + (System.currentTimeMillis() - time) + "ms." );
      }
      // Recording the lock under the path is what makes other threads of this process wait in the
      // loop above until unlock removes it.
      locks.put( path, lock );
    }
  }

  /**
   * Unlocks the file.
   *
   * @throws IOException when releasing the underlying file lock fails.
   * @throws IllegalArgumentException on attempting to unlock an unlocked file.
   */
  public void unlock() throws IOException {
    synchronized ( lockMonitor ) {
      FileLock lock = (FileLock)locks.remove( path );
      if ( lock == null ) {
        throw new IllegalArgumentException( "Cannot unlock unlocked File [" + path + "]." );
      }
      lock.release();
      // All waiters are woken because several threads may be waiting on the same path and any of
      // them may take the freed lock.
      lockMonitor.notifyAll();
      //notifying all will cause threads waiting on the lockMonitor to be rescheduled.
    }
  }

  /**
   * Returns the RandomAccessFile that we're wrapping.
   * @return the RandomAccessFile that we're wrapping.
   */
  public RandomAccessFile getFile() {
    synchronized ( lockMonitor ) {
      return file;
    }
  }

  /**
   * Returns true if the underlying FileChannel is open.
   */
  public boolean isOpen() {
    synchronized ( lockMonitor ) {
      return file.getChannel().isOpen();
    }
  }

  /**
   * Closes the current file. If closed for the last time,
   * also closes the underlying file, and removes <code> this </code>
   * file from the internal pool.
   *
   * @throws IOException forwarded from {@link java.io.RandomAccessFile#close}
   */
  public void close() throws IOException {
    synchronized( lockMonitor ) {
      // An extra close is logged and ignored, so the count never drops below zero.
      if ( openCount <= 0 ) {
        logger.warn( "Closing already closed file lockable file." );
        return;
      }
      synchronized( lockMonitor ) {
        openCount--;
        if ( openCount == 0 ) {
          logger.trace( "Closing lockable file." );
          // On the last close any lock entry for the path is dropped without notifying waiters;
          // they find it gone on their next timed wake-up.
          locks.remove( path );
          file.close();
          files.remove( path );
        }
      }
    }
  }

  /**
   *
   * Acquires the lock needed for atomic file write access
   * @throws IOException if no lock can be had.
   */
  public void acquireExclusiveWriteLock() throws IOException {
    synchronized( lockMonitor ) {
      if ( exclusiveWriteLock != null ) {
        throw new IOException( "Exclusive write access for [" + path + "] already acquired in this process." );
      }

      try {
        // This lock sits at offset Long.MAX_VALUE - 1, far from the [0,1) range used by lock2, so
        // it never conflicts with shared or exclusive data locks.
        exclusiveWriteLock = file.getChannel().tryLock( Long.MAX_VALUE - 1, lockLength, false );
      } catch ( IOException iox ) {
        throw new IOException( "File [" + path + "] in use; could not obtain exclusive write access." );
      }
      // tryLock returns null when another process already holds the range, so this fails at once
      // rather than waiting.
      if ( exclusiveWriteLock == null ) {
        throw new IOException( "Could not obtain exclusive write access for ["+ path +"]. Is the file in use by another process?" );
      }
    }
  }

  /**
   * Releases the exclusive write access previously acquired.
   *
   * @throws IOException if releasing is not possible.
   */
  public void releaseExclusiveWriteLock() throws IOException {
    synchronized( lockMonitor ) {
      if ( exclusiveWriteLock == null ) {
        throw new IOException( "Attempting to release an invalid exclusive writer lock.");
      }
      exclusiveWriteLock.release();
      exclusiveWriteLock = null;
    }
  }

  @Override
  public String toString() {
    return "TLcdLockableFile{" +
           path +
           '}';
  }
}

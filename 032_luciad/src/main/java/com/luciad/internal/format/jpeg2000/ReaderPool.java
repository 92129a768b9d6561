package com.luciad.internal.format.jpeg2000;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * Singleton object used by implementations of <code>Jpeg2000Reader</code> to synchronize access to JPEG2000 CodeStream objects.
 * A CodeStream object is required for each read operation, but this doesn't have to be the same object every time.
 * This pool keeps track of CodeStream objects and makes sure only one thread uses a CodeStream at a time.
 *
 * The number of CodeStream objects held at the same time is limited by the pool size.
 */
public class ReaderPool {

  // Maximum number of readers holding a CodeStream at the same time; can be set through system properties.
  static int poolSize = 10;

  /**
   * Every access to this list happens under the pool monitor. The capacity is only a starting
   * size; the limit is checked against poolSize in acquire.
   */
  private final Vector<PoolEntry> entries = new Vector<PoolEntry>(poolSize);
  public static final ReaderPool INSTANCE = new ReaderPool();
  private static final Logger logger = LoggerFactory.getLogger(ReaderPool.class);

  static {
    String sysPropPoolSize = System.getProperty("jpeg2000.pool.size");
    if (sysPropPoolSize == null) {
      sysPropPoolSize = System.getProperty("JPEG2000_POOL_SIZE");
    }
    if (sysPropPoolSize != null) {
      // A non-numeric value throws NumberFormatException during class initialisation. Values of
      // zero or less keep the default.
      int size = Integer.parseInt(sysPropPoolSize);
      if (size > 0) {
        poolSize = size;
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Using a JPEG2000 pool size of " + poolSize);
    }
  }

  private ReaderPool() {
  }

  /**
   * Acquire the lock on the given reader.
   *
   * @param aReader the reader
   * @throws IOException when an I/O error occurs
   */
  synchronized void acquire(Jpeg2000Reader aReader) throws IOException {

    // Check if a matching entry is present
    int i = 0;
    for (; i < entries.size(); i++) {
      PoolEntry entry = entries.get(i);
      if (entry.reader == aReader) {
        // Re-acquiring an entry the reader already owns does not count against the pool.
        entry.inUse = true;

        // Move the entry to end of list
        entries.remove(i);
        entries.add(entry);
        return;
      }
    }

    while (true) {

      // Create a new entry if we can
      if (entries.size() < poolSize) {
        PoolEntry newEntry = new PoolEntry();
        newEntry.reader = aReader;
        newEntry.inUse = true;
        aReader.acquireCodeStream();
        entries.add(newEntry);
        return;
      }

      // Use the first CStream which is not in use and can be locked
      for (i = 0; i < entries.size(); i++) {
        PoolEntry entry = entries.get(i);
        // An entry in use is never taken. An idle one whose reader is busy in init or close is
        // skipped.
        if (!entry.inUse && entry.reader.tryReleaseCodeStream()) {
          entry.reader = aReader;
          entry.inUse = true;
          aReader.acquireCodeStream();

          // Move the entry to end of list
          entries.remove(i);
          entries.add(entry);
          return;
        }
      }

      // Wait for another object to be released
      try {
        // Releases the monitor until release or evict calls notify, and then the whole search runs
        // again. Only one waiter is woken per call.
        wait();
      }
      catch (InterruptedException ex) {
        InterruptedIOException ex2 = new InterruptedIOException();
        ex2.initCause(ex);
        throw ex2;
      }
    }
  }

  /**
   * Release the lock on the given reader.
   *
   * @param aReader the reader
   */
  synchronized void release(Jpeg2000Reader aReader) {
    for (int i = 0; i < entries.size(); i++) {
      PoolEntry entry = entries.get(i);
      if (entry.reader == aReader) {
        entry.inUse = false;
        // Signal that another object can be used now
        notify();
        return;
      }
    }
  }

  /**
   * Remove the reader from the pool. This releases the reader's code stream.
   *
   * @param aReader the reader to remove
   * @throws IOException when an I/O error occurs
   */
  public synchronized void evict(Jpeg2000Reader aReader) throws IOException {
    // The reader's stream is freed even when the reader has no entry in the pool.
    aReader.releaseCodeStream();
    for (int i = 0; i < entries.size(); i++) {
      if (entries.get(i).reader == aReader) {
        entries.remove(i);
        // Wake someone waiting for a CodeStream to be created
        notify();
        return;
      }
    }
  }

}

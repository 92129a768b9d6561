package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * Package access class for keeping a pool of the native objects of multiple JPEG2000 images
 * open.
 *
 */

public class CodestreamPool {

  private static int poolSize = 10;
  private final Vector<PoolEntry> entries = new Vector<PoolEntry>(poolSize);

  public static final CodestreamPool INSTANCE;
  private static final ILcdLogger sLogger;

  private static class PoolEntry {
    private JPEG2000Image image;
    private boolean inUse;
  }
  private CodestreamPool() {
  }

  static {
    INSTANCE = new CodestreamPool();

    sLogger = TLcdLoggerFactory.getLogger(CodestreamPool.class);
    String pool = System.getProperty("jpeg2000.pool.size");
    if (pool == null) {
      pool = System.getProperty("JPEG2000_POOL_SIZE");
    }
    if (pool != null) {
      // The first property found wins. Zero or negative values keep the default of 10, and a value
      // that is not an integer makes parseInt throw during class initialization.
      int size = Integer.parseInt(pool);
      if (size > 0) {
        poolSize = size;
      }
    }
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Using a JPEG2000 pool size of " + poolSize);
    }
  }

  /**
   * Keeps at most poolSize native code streams open across all images. Entries are ordered least
   * recently used first, so the reclaim loop below destroys the oldest idle code stream first.
   */
  synchronized void acquire(JPEG2000Image aImage) throws IOException {
    // Check if already available
    for (int i = 0; i < entries.size(); i++) {
      PoolEntry codestream = entries.get(i);
      if (codestream.image == aImage) {
        // Reusing an entry creates no code stream, since one is already live for this image.
        codestream.inUse = true;
        // Move entry to the back of the LRU queue.
        entries.remove(i);
        entries.add(codestream);
        // Done!
        return;
      }
    }

    // Keep looping waiting for a free codestream entry
    for (;;) {
      // Check if we can allocate a new object
      if (entries.size() < poolSize) {
        PoolEntry codestream = new PoolEntry();
        codestream.image = aImage;
        codestream.inUse = true;
        aImage.createCodestream();
        entries.add(codestream);
        // Done!
        return;
      } else {
        // Look for a suitable object to reclaim
        for (int i = 0; i < entries.size(); i++) {
          PoolEntry codestream = entries.get(i);
          if (!codestream.inUse) {
            // Reclaim the existing codestream for our image.
            codestream.image.destroyCodestream();
            codestream.image = aImage;
            codestream.inUse = true;
            aImage.createCodestream();
            // Move entry to the back of the LRU queue.
            entries.remove(i);
            entries.add(codestream);
            // Done!
            return;
          }
        }
      }
      // No new object could be allocated and no existing one reclaimed, so wait until
      // another codestream entry is released.
      try {
        // wait releases only the pool monitor, and the callers' own locks stay held. release and
        // remove each wake a single waiter.
        wait();
      } catch (InterruptedException ex) {
        InterruptedIOException ioex = new InterruptedIOException();
        ioex.initCause(ex);
        throw ioex;
      }
    }
  }

  synchronized void release(JPEG2000Image aImage) {
    for (int i = 0; i < entries.size(); i++) {
      PoolEntry codestream = entries.get(i);
      if (codestream.image == aImage) {
        codestream.inUse = false;
        // Signal that we make another object available.
        notify();
        return;
      }
    }
  }

  public synchronized void remove(JPEG2000Image aImage) throws IOException {
    aImage.destroyCodestream();
    for (int i = 0; i < entries.size(); i++) {
      PoolEntry codestream = entries.get(i);
      if (codestream.image == aImage) {
        entries.remove(i);
        notify();
        // Done.
        return;
      }
    }
  }

}

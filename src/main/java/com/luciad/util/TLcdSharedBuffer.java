package com.luciad.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A shared buffer makes a buffer globally available. A global buffer can reduce
 * the cost of creating frequent temporary objects.
 * If you know the maximum size you might need, you can create a shared buffer of the
 * respective size using the <code>createBufferInstance(maxSize)</code> method.
 * <p>
 * Alternatively, you can also specify your own implementation of a <code>ILcdBuffer</code>
 * by using <code>setBufferInstance</code>.
 */
public class TLcdSharedBuffer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSharedBuffer.class.getName());

  // the globally shared buffer
  private static ILcdBuffer fBuffer = null;

  // byte per MB
  private static final int BYTES_PER_MB = 1024 * 1024;

  /**
   * The default buffer size in bytes.
   */
  public static final int DEFAULT_SIZE = 24 * BYTES_PER_MB;

  public static void setBufferInstance(ILcdBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  /**
   * Provides access to the shared instance of a buffer.
   */
  public static ILcdBuffer getBufferInstance() {
    // Lazy creation is not synchronized, so concurrent first calls can each create a buffer and
    // the last one wins.
    if (fBuffer == null) {
      // no buffer set yet: create a concurrent buffer
      fBuffer = new TLcdConcurrentBuffer();
    }
    return fBuffer;
  }

  /**
   * Provides access to the shared instance of a buffer.
   *
   * @param aInt The size in MB
   */
  public static ILcdBuffer getBufferInstance(int aInt) {
    // A size of zero or less falls back to 24 MB.
    if (fBuffer == null) { //NOSONAR
      int size_in_mb = aInt;
      if (aInt <= 0) {
        size_in_mb = 24;
      }
      // The byte count is an int: 2048 MB or more overflows. Example: 24 MB is 25165824 bytes.
      fBuffer = new TLcdBuffer(size_in_mb * BYTES_PER_MB);
    } else if (fBuffer.getSize() != (aInt <= 0 ? 24 : aInt) * BYTES_PER_MB) {
      int size_in_mb = aInt;
      if (size_in_mb <= 0) {
        size_in_mb = 24;
      }
      fBuffer = new TLcdBuffer(size_in_mb * BYTES_PER_MB);
    }
    return fBuffer;
  }

  /**
   * Replaces the shared instance with a new <code>TLcdBuffer</code> of the given size.
   *
   * @param aSize the size of the buffer
   */
  public static void createBufferInstance(int aSize) {
    fBuffer = new TLcdBuffer(aSize);
  }

  /**
   * Provides access to the shared instance of a buffer.
   * If fBuffer was not created before, it creates a new buffer of {@link #DEFAULT_SIZE}.
   *
   * @param aSize not used
   */
  public static ILcdBuffer XgetBufferInstance(int aSize) {
    // aSize is ignored; a missing buffer is always created at DEFAULT_SIZE.
    if (fBuffer == null) {
      createBufferInstance(DEFAULT_SIZE);
    }
    return fBuffer;
  }

  /**
   * Clears the shared buffer.
   */
  public static void dispose() {
    // The next getBufferInstance call creates a fresh buffer.
    fBuffer = null;
  }

}

package com.luciad.io;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class with static methods to extend the functionality of streams.
 */
public class StreamUtils {

  /**
   * The logger is static, so the trace setters affect all callers of this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(StreamUtils.class.getName());

  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Skips exactly the specified number of bytes of an input stream.
   * <p>
   * Note that this method is guaranteed to return only after skipping exactly the number of specified bytes, or throws
   * a EOFException if the end of the stream was reached, and so an exception is thrown instead of returning the
   * number of skipped bytes (a bit different behavior than <code>skip(long)</code>)
   *
   * @param aInputStream the input stream
   * @param aOffset the offset in number of bytes
   * @throws java.io.IOException such as EOFException
   */
  public static void skipFully(InputStream aInputStream, long aOffset) throws IOException {

    // A zero or negative offset returns at once without touching the stream.
    long lSkipCount = aOffset;
    while (lSkipCount > 0) {
      // The value returned by skip can be less than the number of bytes to skip.
      // A non-positive result is treated as the end of the stream.
      long lSkipped = aInputStream.skip(lSkipCount);
      if (lSkipped <= 0) {
        throw new EOFException("End of input stream reached.");
      }

      // Bytes skipped before an EOFException stay consumed.
      lSkipCount -= lSkipped;
      // Only partial skips are logged.
      if (sLogger.isDebugEnabled() && lSkipped < aOffset) {
        sLogger.debug("Skipped " + lSkipped + " bytes of " + aOffset);
      }
    }
  }

  /**
   * Read a specific number of bytes from an input stream. This method will not return unless enough bytes are
   * read or an I/O error occurs.
   *
   * @param aStream stream to use.
   * @param aBuffer buffer to be filled.
   * @throws EOFException if trying to read past the end of the stream.
   * @throws java.io.IOException if an I/O error occurs.
   */
  public static void readFully(InputStream aStream, byte[] aBuffer) throws IOException {
    readFully(aStream, aBuffer, 0, aBuffer.length);
  }

  /**
   * Read a specific number of bytes from an input stream. This method will not return unless enough bytes are read or an IO error occurs.
   *
   * @param aStream stream to use.
   * @param aBuffer buffer to be filled.
   * @param aOffset where to start fill.
   * @param aLength number of bytes to read.
   * @throws EOFException if trying to read past the end of the stream.
   * @throws java.io.IOException if an I/O error occurs.
   */
  public static void readFully(InputStream aStream, byte[] aBuffer, int aOffset, int aLength) throws IOException {
    // A zero or negative length returns at once. On EOFException, the bytes read so far remain in
    // the buffer from aOffset on.
    int lOffset = aOffset;
    int lLeftToRead = aLength;

    while (lLeftToRead > 0) {
      int lRead = aStream.read(aBuffer, lOffset, lLeftToRead);
      // Only -1 ends the loop; a read of 0 bytes simply tries again.
      if (lRead < 0) {
        throw new EOFException("End of input stream reached.");
      }

      lLeftToRead -= lRead;
      lOffset += lRead;
      if (sLogger.isDebugEnabled() && lRead < aLength) {
        sLogger.debug("Read " + lRead + " bytes of " + aLength);
      }
    }
  }
}

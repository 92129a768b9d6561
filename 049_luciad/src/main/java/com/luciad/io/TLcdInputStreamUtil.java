package com.luciad.io;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Public utility classes that operate on {@link InputStream java.io.InputStream} instances.
 */
public class TLcdInputStreamUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdInputStreamUtil.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger,
                                                 aClassTraceOn);
  }

  /**
   * Tracing logs the decoding step. This can be very useful to solve io
   * problems, but should not be used in production code.
   */
  public void setTraceOn(boolean aTraceOn) {
    // sLogger is static, so this changes tracing for every instance.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns true if trace is on.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * This methods ensures that the specified input stream will skip the specified number of
   * bytes. If the input stream returns fewer bytes to skip than expected, an EOFException
   * will be generated.
   *
   * @param aInputStream The input stream that needs to skip aCount bytes.
   * @param aCount       The number of bytes to skip.
   * @throws IOException If the method throws an IOException.
   * @throws EOFException If the input stream stops skipping before aCount bytes are skipped.
   */
  public static void skipAll(InputStream aInputStream, long aCount) throws IOException {
    long noskipleft = aCount;
    while (noskipleft > 0) {
      // A skip that returns 0 is taken as end of stream and raises EOFException, even though
      // InputStream.skip may return 0 before the end. A count of 0 or less returns at once.
      long actskipped = aInputStream.skip(noskipleft);

      //if the inputstream doesn't skip anymore, treat it as the end of the stream
      if (actskipped <= 0) {
        throw new EOFException("End of input stream reached.");
      }

      // For example, a request of 100 bytes satisfied as 60 then 40 makes two calls, and the
      // second asks for 40.
      noskipleft -= actskipped;

      //log partial skips
      if (sLogger.isDebugEnabled()) {
        if (actskipped < aCount) {
          sLogger.debug("Skipped " + actskipped + " bytes of " + aCount);
        }
      }
    }
  }

  /**
   * This methods ensures that the specified input stream will read exactly aBuffer.length
   * bytes. If the input stream returns fewer bytes than expected, an EOFException will be
   * generated.
   *
   * @param aInputStream The input stream that needs to read with size aBuffer.length.
   * @param aBuffer      The buffer that keeps the read data
   * @throws IOException  If the method throws an IOException.
   * @throws EOFException If the input stream returns fewer bytes than requested.
   */
  public static void readFully(InputStream aInputStream, byte[] aBuffer) throws IOException {
    readFully(aInputStream, aBuffer, 0, aBuffer.length);
  }

  /**
   * This methods ensures that the specified input stream will read exactly aCount bytes
   * data. If the input stream returns fewer bytes than expected, an EOFException will be
   * generated.
   *
   * @param aInputStream The input stream that needs to read with size aCount.
   * @param aBuffer      The buffer that keeps the read data.
   * @param aOffset      The offset in the buffer where the data is read into.
   * @param aCount       The number of bytes to read.
   * @throws IOException  If the method throws an IOException.
   * @throws EOFException If the input stream returns fewer bytes than requested.
   */
  public static void readFully(InputStream aInputStream, byte[] aBuffer, int aOffset, int aCount) throws IOException {
    int newstart = aOffset;
    int noreadleft = aCount;
    // A count of 0 returns without reading. Bytes read before an EOF stay in the buffer, but the
    // call still fails.
    while (noreadleft > 0) {
      //Read the remaining bytes
      int actread = aInputStream.read(aBuffer, newstart, noreadleft
      );

      //When read returns -1, it actually means eof is reached
      if (actread < 0) {
        throw new EOFException("End of input stream reached.");
      }

      noreadleft -= actread;

      newstart += actread;
      //log partial reads when debugging
      if (sLogger.isDebugEnabled()) {
        if (actread < aCount) {
          sLogger.debug("Read " + actread + " bytes of " + aCount);
        }
      }
    }
  }
}

package com.luciad.io;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Collection of static convenience methods for dealing with input streams.
 *
 * @see java.io.InputStream
 */
public class TLcdInputStreamUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdInputStreamUtil.class.getName() );

  /**
   * Skips exactly the given number of bytes in the given input stream.
   * Contrary to the InputStream.skip() method, an EOF will always generate an
   * exception.
   *
   * @param aInputStream the stream to work on.
   * @param aCount the number of bytes to skip.
   *
   * @throws java.io.EOFException if there is not enough data available to skip as much.
   * @throws IOException only if there is an I/O error.
   *
   * @see InputStream#skip(long)
   */
  public static void skipAll( InputStream aInputStream, long aCount ) throws IOException {
    // A count of zero or less skips nothing and returns at once.
    long noskipleft = aCount;
    long actskipped;
    while ( noskipleft > 0 ) {
      actskipped = aInputStream.skip( noskipleft );
      // A skip that makes no progress is taken as end of stream. This also keeps the loop from
      // running forever.
      if ( actskipped <= 0 ) {
        throw new EOFException( "End of input stream reached." );
      }
      noskipleft -= actskipped;
      // Logs every partial skip. With aCount 100 skipped as 60 then 40, both steps are logged.
      if ( sLogger.isDebugEnabled() && actskipped < aCount ) {
        sLogger.debug( "Skipped " + actskipped + " bytes of " + aCount );
      }
    }
  }

  /**
   * Reads exactly as many data as available in the given buffer.
   * Contrary to the InputStream.read() methods, an EOF will always generate
   * an exception. The buffer should not be altered outside of the call.
   *
   * @param aInputStream the stream to work on.
   * @param aBuffer the buffer to read into.
   *
   * @throws java.io.EOFException if there is not enough data available to fill the whole buffer.
   * @throws IOException only if there is an I/O error.
   *
   * @see java.io.InputStream#read(byte[])
   */
  public static void readFully( InputStream aInputStream, byte[] aBuffer ) throws IOException {
    readFully( aInputStream, aBuffer, 0, aBuffer.length );
  }

  /**
   * Reads exactly the given length of data into the given buffer at the
   * given offset.
   * Contrary to the InputStream.read() methods, an EOF will always generate
   * an exception. The buffer should not be altered outside of the call.
   *
   * @param aInputStream the stream to work on.
   * @param aBuffer the buffer to read into.
   * @param aOffset the offset in the buffer to write at.
   * @param aCount the number of bytes to read.
   *
   * @throws java.io.EOFException if there is not enough data available to fill the whole buffer.
   * @throws IOException only if there is an I/O error.
   *
   * @see java.io.InputStream#read(byte[], int, int)
   */
  public static void readFully( InputStream aInputStream, byte[] aBuffer, int aOffset, int aCount ) throws IOException {
    int newstart = aOffset;
    int noreadleft = aCount;
    int actread;
    // A read that returns 0 just loops again; only -1 ends it, with an EOFException. By then the
    // bytes already read are in aBuffer.
    while ( noreadleft > 0 ) {
      actread = aInputStream.read( aBuffer, newstart, noreadleft );
      if ( actread < 0 ) {
        throw new EOFException( "End of input stream reached." );
      }
      noreadleft -= actread;
      // Advancing the offset by each chunk keeps the bytes contiguous, e.g. 6 then 4 bytes fill
      // aOffset..aOffset+9.
      newstart += actread;
      if ( sLogger.isDebugEnabled() && actread < aCount ) {
        sLogger.debug( "Read " + actread + " bytes of " + aCount );
      }
    }
  }
}

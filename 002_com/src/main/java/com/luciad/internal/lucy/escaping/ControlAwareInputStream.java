package com.luciad.internal.lucy.escaping;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream that is aware of control codes. This input stream will parse on each read operation to find any
 * marker that starts streaming control codes. These control codes will be:
 * <ul>
 * <li>Start of a part marker</li> - when encountered the listener is notified that a new part starts.
 * <li>End of stream marker</li> - when encountered this stream will "drain" itself. This means that
 * all successive calls to read and skip will not provide any data but end reading immediately, until reading is
 * resumed.
 * </ul>
 * <p>
 * Escaped markers are returned without their escape byte.
 * </p>
 *
 * @see EscapingFilterOutput
 */
class ControlAwareInputStream extends PushbackInputStream {

  private static Logger sLogger = LoggerFactory.getLogger( ControlAwareInputStream.class.getName() );

  private static final int SINGLE_BYTE =
      1;

  /**
   * Pushback capacity; readUnescaped caps each request so its whole look-ahead can be unread.
   */
  private static final int BUFFER_SIZE =
      4096;

  /**
   * Internal result for a begin control at the very front of the buffer: nothing to return yet, so
   * read loops.
   */
  private static final int RETRY_CODE = -2;

  private final byte[] singleByte = new byte[SINGLE_BYTE];

  private byte[] skipBuffer;

  private long charMask;

  private long shift;

  private byte[] marker;

  private ControlListener listener;

  private boolean ended = false;

  private byte[] buffer;

  /**
   * Creates a stream that reports the control codes following the given marker to the given listener.
   */
  public ControlAwareInputStream( InputStream aInternal, byte[] aMarker, ControlListener aListener ) {
    super( aInternal, BUFFER_SIZE );
    marker = aMarker;
    listener = aListener;

    charMask = BoyerMooreHorspool.charMask( marker );
    shift = BoyerMooreHorspool.shift( marker );
  }

  public ControlListener getListener() {
    return listener;
  }

  public void setListener( ControlListener aListener ) {
    listener = aListener;
  }

  @Override
  public synchronized int read() throws IOException {
    int result = read( singleByte, 0, SINGLE_BYTE );
    // A zero count happens when an unknown control sits at the front; retry so callers get a byte
    // or -1.
    while ( result == 0 ) {
      result = read( singleByte, 0, SINGLE_BYTE );
    }
    if ( result == -1 ) {
      return -1;
    }
    return singleByte[0] & 0xFF;
  }

  @Override
  public synchronized long skip( long n ) throws IOException {
    if ( skipBuffer == null ) {
      skipBuffer = new byte[2048];
    }
    int skipped = 0;

    long remaining = n;
    int nr = -1;
    // Skips through read so control codes are still honored; stops at an end control or at EOF.
    while ( remaining > 0 ) {
      // Copy 'skipbuffer' or length to be read.
      nr = read( skipBuffer, 0, (int) ( Math.min( remaining, (long) skipBuffer.length ) ) );
      if ( nr < 0 ) {
        break;
      }
      remaining -= nr;
      skipped += nr;
    }

    return skipped;
  }

  private int fillBuffer( int aLength ) throws IOException {
    // If the buffer is too small, create a new one.
    int length = aLength + marker.length - 1 + 1; // Read extra bytes for the marker and its control byte.
    if ( buffer == null || buffer.length < length ) {
      buffer = null;
      buffer = new byte[length];
    }
    int read = 0;
    int nr = -1;
    int remaining = length;
    // Blocks until the full look-ahead is in or the source ends, so a short count means the source
    // ended.
    while ( remaining > 0 ) {
      nr = super.read( buffer, read, remaining );
      if ( nr < 0 ) {
        break;
      }
      remaining -= nr;
      read += nr;
    }
    return read;
  }

  /**
   * Resume reading the stream. This method can be needed to restart the stream inside this
   * stream when only a part of the output was read.
   */
  public synchronized void resumeReading() {
    ended = false;
  }

  @Override
  public synchronized int read( byte[] b, int aOffset, int aLength ) throws IOException {
    // Find the correct chunk to be read.
    int result = RETRY_CODE;
    while ( result == RETRY_CODE ) {
      result = readUnescaped( b, aOffset, aLength );
    }
    return result;
  }

  private int readUnescaped( byte[] b, int aOffset, int aLength ) throws IOException {
    // Nothing to read.
    if ( aLength == 0 ) {
      return 0;
    }

    // Adapt the length so that the read including the marker fits the pushback buffer.
    int length2 = aLength + marker.length - 1 + 1; // Read extra bytes for the marker and its control byte.
    // All leftover look-ahead is unread, so it must fit the pushback buffer. Example: a 4-byte
    // marker and a request of 5000 give 5004; the request drops to 4092, so 4096 bytes are read.
    if ( length2 > BUFFER_SIZE ) {
      aLength -= length2 - BUFFER_SIZE;
    }

    if ( ended ) {
      return -1;
    }

    // Storage for the return value of this method.
    int result = -1;

    // Fill the buffer, and retrieve the amount of characters read.
    int read = fillBuffer( aLength );
    if ( read > 0 ) {
      int length;
      // Check for the index. Start searching from the beginning.
      // Leave room for the control byte after the marker.
      int errorAdjust = 1;
      // The marker must end at read - 2 at most so its control byte lies in the buffer. Since read
      // is at most aLength + marker.length, any marker starting inside the returned range is found
      // whole; later ones are pushed back and seen next call.
      int loc = BoyerMooreHorspool.search( buffer, 0, read, null, 0, marker, 0, read - 1 - errorAdjust, charMask,
                                           shift );
      if ( loc != -1 ) {
        // Check that this is an actual control character that is read.
        // This means the byte at loc + marker length should be a control character.
        int loc2 = loc + marker.length;
        // loc2 is below read here, so the null second array is never touched.
        byte control = BoyerMooreHorspool.byteAt( buffer, 0, read, null, 0, loc2 );
        // If this is an escaped marker, return up to and including the first marker byte and push back the rest
        // of the marker without the escape byte.
        if ( control == BoyerMooreHorspool.ESCAPE_CODE ) {
          // Copy the first section of this buffer
          System.arraycopy( buffer, 0, b, aOffset, loc + 1 );
          // loc is at most aLength - 1, so loc + 1 bytes fit in b.
          result = loc + 1;
          // Rewrite the contents of the buffer.
          int controlIdx = loc + 1; // Start of the rest of the marker.
          // Pushed-back bytes come out last-unread first, so the rest of the marker is unread
          // second to precede the data after the escape. Example, marker "XY": "aXY\b" returns
          // "aX", and the next read sees "Yb".
          int afterCtrl = loc2 + 1;

          // First push back the part after the escape byte.
          unread( buffer, afterCtrl, ( read - 1 ) - afterCtrl + 1 );
          // UnRead this part into the stream so that it can be read again.
          unread( buffer, controlIdx, loc2 - controlIdx );
        }
        else {
          // Bytes before the marker are returned; the marker and its control byte are dropped.
          System.arraycopy( buffer, 0, b, aOffset, loc );
          result = loc;
          // Unread the content that is left over.
          int afterMatch = loc + marker.length;
          int afterControl = afterMatch + 1;
          unread( buffer, afterControl, read - afterControl );
          if ( control == BoyerMooreHorspool.END_CODE ) {
            // End this stream so that it signals that the data was read.
            ended = true;
            listener.onStreamEnd();
            // Check whether the result signals that we need to return EOF.
            if ( result == 0 ) {
              // With data before the marker, this call returns it and the following call returns
              // -1 until resumeReading.
              result = -1;
            }
          }
          else if ( control == BoyerMooreHorspool.BEGIN_CODE ) {
            // Start a new readPart flow with an associated listener.
            listener.onPartStart();
            // If the entire control character was read, signal calling class to retry.
            if ( result == 0 ) {
              // onPartStart above has already read the whole part from this stream (synchronized
              // is reentrant); with nothing before the marker, retry for the data after the part.
              result = RETRY_CODE;
            }
          }
          else {
            // Should not occur, no known and understood control codes.
            sLogger.warn( "Unknown control code " + control );
          }
        }
      }
      else {
        // Buffer contains normal data.
        length = Math.min( aLength, read );
        // Without a marker, at most aLength bytes go out; the look-ahead is pushed back for the
        // next search.
        System.arraycopy( buffer, 0, b, aOffset, length );
        result = length;
        // Push back what does not fit.
        if ( read - length > 0 ) {
          unread( buffer, length, read - length );
        }

      }
    }

    // Return the result.
    return result;
  }


}

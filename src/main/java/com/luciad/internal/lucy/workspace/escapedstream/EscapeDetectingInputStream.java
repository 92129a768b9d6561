package com.luciad.internal.lucy.workspace.escapedstream;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * This InputStream can be used to detect begin and end markers of an escaped stream.
 * Data is only propagated to the calling class if the data is verified to not
 * be a begin or end marker. If data is read up to the escape pattern the callback
 * is invoked.
 */
class EscapeDetectingInputStream extends PushbackInputStream {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EscapeDetectingInputStream.class.getName());

  private final static int SINGLE_BYTE_LENGTH = 1;
  private final static int BUFFER_SIZE = 4096;
  private final byte[] singleByte = new byte[SINGLE_BYTE_LENGTH];
  private byte[] skipBuffer;
  private long patternMask;
  private long patternShift;
  private byte[] escapePattern;
  private EscapeCallback callback;
  private boolean endOfPart = false;
  private byte[] fBuffer;
  private static final int RETRY = -2;

  /**
   *
   * @param aIn the underlying stream.
   * @param aEscapePattern The escape pattern.
   * @param aCallBack The callback
   */
  public EscapeDetectingInputStream(InputStream aIn, byte[] aEscapePattern, EscapeCallback aCallBack) {
    // The pushback buffer has to hold everything fillBuffer reads, since unread bytes are pushed
    // back; readImpl shrinks len to stay within it.
    super(aIn, BUFFER_SIZE);
    escapePattern = aEscapePattern;
    callback = aCallBack;
    patternMask = EscapeSearch.buildMask(aEscapePattern);
    patternShift = EscapeSearch.buildShift(aEscapePattern);
  }

  /**
   *
   * @return The callback used with this instance.
   */
  public EscapeCallback getCallback() {
    return callback;
  }

  /**
   *
   * @param aCallBack The callback used with this instance.
   */
  public void setCallback(EscapeCallback aCallBack) {
    callback = aCallBack;
  }

  @Override
  public synchronized int read() throws IOException {
    int read_count = 0;
    // Loops because a read of length 1 can return 0 when a non-data marker was consumed.
    while ((read_count = read(singleByte, 0, SINGLE_BYTE_LENGTH)) == 0) {
      // keep reading
    }
    if (read_count == -1) {
      return -1;
    }
    return singleByte[0] & 0xFF;
  }

  @Override
  public synchronized long skip(long n) throws IOException {
    // Skipping goes through read so that markers are still detected and handled.
    if (skipBuffer == null) {
      skipBuffer = new byte[2048];
    }
    long remaining = n;
    int skip_count = 0;
    int read_count = -1;
    while (remaining > 0) {
      read_count = read(skipBuffer, 0, (int) Math.min(remaining, skipBuffer.length));
      if (read_count < 0) {
        break;
      }
      remaining -= read_count;
      skip_count += read_count;
    }
    return skip_count;
  }

  /**
   * Read enough bytes. The minimum buffer length will be length +
   * pattern length instead of len.
   *
   * @param len
   * @throws IOException
   */
  private int fillBuffer(int len) throws IOException {
    // Reads pattern length extra bytes past len so that a pattern starting in the requested range,
    // plus its control byte, is fully visible; with len 10 and a 3-byte pattern, 13 bytes are
    // read.
    int min_length = len + escapePattern.length - 1 /*
                                                     * this is for checking
                                                     * double outputs
                                                     */
                     + 1 /* control_code included */;
    if (fBuffer == null || fBuffer.length < min_length) {
      fBuffer = null;
      fBuffer = new byte[min_length];
    }
    int remaining = min_length;
    int total_read_count = 0;
    int last_read_count = -1;
    while (remaining > 0) {
      // super.read bypasses marker detection and reads raw bytes, including earlier pushed-back
      // ones.
      last_read_count = super.read(fBuffer, total_read_count, remaining);
      if (last_read_count < 0) {
        break;
      }
      remaining -= last_read_count;
      total_read_count += last_read_count;
    }
    return total_read_count;
  }

  /**
   * This has to be called before an attempt is made to open the next input
   * stream.
   */
  public synchronized void clearEndOfPart() {
    endOfPart = false;
  }

  @Override
  public synchronized int read(byte[] b, int off, int len) throws IOException {
    int count;
    do {
      count = readImpl(b, off, len);
    } while (count == RETRY);
    return count;
  }

  /**
   * Same as read but returns RETRY if a begin marker was encountered
   * before any data.
   *
   * @param b
   * @param off
   * @param len
   * @return
   * @throws IOException
   */
  private int readImpl(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    int max_buffer_length = len + escapePattern.length - 1     // escape byte check
                            + 1;                     // control code check
    // Example: with a 3-byte pattern and len 4096, len drops to 4093 so data plus lookahead fits
    // the 4096-byte pushback buffer.
    if (max_buffer_length > BUFFER_SIZE) {
      // we do not alter this array, otherwise the buffer will always have to
      // be reallocated
      len -= (max_buffer_length - BUFFER_SIZE);
    }
    // The flag stays set until clearEndOfPart, so reads past a part boundary keep returning -1.
    if (endOfPart) {
      // do not read after the current part ended.
      return -1;
    }
    int buffer_length = -1;
    int result = -1;
    buffer_length = fillBuffer(len);
    if (buffer_length > 0) {
      // The last search position leaves room for the control byte that follows the pattern.
      int index = EscapeSearch.search(fBuffer, 0, buffer_length, null, 0, escapePattern, 0, buffer_length - 1 - 1, patternMask, patternShift);
      if (index != -1) {
        int control_pattern_index = index + escapePattern.length;
        byte control_byte = EscapeSearch
            .byteAt(fBuffer, 0, buffer_length, null, 0, control_pattern_index);
        if (control_byte == EscapeSearch.ESCAPE_BYTE) {
          // the pattern is followed by an inserted escape byte, so it is data:
          // [data][ESCAPE]\[rest]

          // copy the data up to and including the first byte of the pattern
          System.arraycopy(fBuffer, 0, b, off, index + 1);
          result = index + 1;
          // unread everything after the first pattern byte, except the
          // inserted escape byte
          int start = index + 1;
          int end = buffer_length - 1;
          // Pushback is last-in-first-out, so the bytes after the escape byte are unread first and
          // the pattern tail last, restoring the original order without the escape byte.
          unread(fBuffer, control_pattern_index + 1, end - control_pattern_index);
          unread(fBuffer, start, control_pattern_index - start);
          // the inserted escape byte is no control code and needs no processing
        } else {
          // assume that there is an escape pattern and a valid control code
          // copy the data so far as result - this can be 0 if the pattern
          // is at the start
          System.arraycopy(fBuffer, 0 /* we started at 0 */, b, off, index);
          result = index;
          // skip pattern and control code
          index += escapePattern.length;
          index++;
          // unread the rest
          unread(fBuffer, index, buffer_length - index);
          if (control_byte == EscapeSearch.CONTROL_END) {
            // we are at the end of the current part here.
            endOfPart = true;
            callback.onStreamEnd();
            // returns -1 when no data preceded the marker
            return (result == 0) ? -1 : result;
          } else if (control_byte == EscapeSearch.CONTROL_BEGIN) {
            // we are at the beginning of data part. We callback and retry.
            // callback may read the next data part
            callback.onPartBegin();
            // retry only if we are at the right position.
            if (result == 0) {
              // Only retried when nothing was copied yet; otherwise the data found before the
              // marker is returned as it is.
              return RETRY;
            }
          } else {
            sLogger.warn("Unknown control code " + control_byte);
          }
        }
      } else {
        // No pattern found: up to len bytes are handed out and the lookahead is pushed back for
        // the next call.
        result = Math.min(len, buffer_length);
        System.arraycopy(fBuffer, 0 /* start at 0 every time */, b, off, result);
        if (buffer_length - result > 0) {
          unread(fBuffer, result, buffer_length - result);
        }
      }
    }
    return result;
  }

  /**
   * This interface can be implemented by classes which are interested in when
   * a new part begins or a part ends.
   */
  public interface EscapeCallback {

    /**
     * This is invoked when the begin marker of a part was found.
     */
    public void onPartBegin() throws IOException;

    /**
     * This is invoked when the end marker of a part was found.
     */
    public void onStreamEnd() throws IOException;
  }
}

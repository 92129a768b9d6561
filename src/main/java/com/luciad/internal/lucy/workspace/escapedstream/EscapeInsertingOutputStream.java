/*
 * Copies data to the wrapped stream and writes an extra escape byte right after each occurrence of
 * the escape pattern, so a reader can tell data from markers, which are the pattern followed by a
 * control byte. The last pattern-length-minus-one bytes of earlier writes are kept in a window so
 * a pattern split across two writes is still found.
 */
package com.luciad.internal.lucy.workspace.escapedstream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream which inserts an escape byte after every occurrence of the
 * escape pattern in the data, to allow parsing.
 */
class EscapeInsertingOutputStream extends FilterOutputStream {

  private static final byte[] EMPTY = new byte[0];

  private byte[] window;
  /**
   * -1 means no earlier data counts, at the start or just after a marker; otherwise the window
   * index where valid bytes begin.
   */
  private int windowOffset = -1;
  private final byte[] singleByte = new byte[1];
  private long patternMask;
  private long patternShift;
  private byte[] escapePattern;

  /**
   *
   * @param out The underlying output stream
   * @param aEscapePattern The escape pattern to search.
   */
  public EscapeInsertingOutputStream(OutputStream out, byte[] aEscapePattern) {
    super(out);
    escapePattern = aEscapePattern;
    window = new byte[aEscapePattern.length - 1];
    patternMask = EscapeSearch.buildMask(aEscapePattern);
    patternShift = EscapeSearch.buildShift(aEscapePattern);
  }

  @Override
  public synchronized void write(int b) throws IOException {
    singleByte[0] = (byte) b;
    write(singleByte, 0, 1);
  }

  public synchronized void writeBeginMarker() throws IOException {
    writeControl(EscapeSearch.CONTROL_BEGIN);
  }

  public synchronized void writeEndMarker() throws IOException {
    writeControl(EscapeSearch.CONTROL_END);
  }

  private void writeControl(int b) throws IOException {
    out.write(escapePattern);
    out.write(b);
    // Resetting stops a pattern from being matched across the marker's own bytes.
    windowOffset = -1;
  }

  @Override
  public synchronized void write(byte[] b, int off, int len) throws IOException {

    // the last bytes written before are kept so that a pattern spanning two writes is found
    byte[] window_ = windowOffset >= 0 ? window : EMPTY;
    int index = windowOffset >= 0 ? windowOffset : 0;
    int previous_index = index;
    while (index != -1) {
      index = EscapeSearch.search(window_, 0, window_.length, b, off, escapePattern, index, window_.length + len - 1, patternMask, patternShift);
      if (index != -1) {
        // Window bytes were already written, so output starts at the first new byte. With pattern
        // length 3 and a match at index 1, start is 2 and end is 3, so b[off] and b[off+1] go out
        // before the escape byte.
        int start = Math.max(window_.length, previous_index);
        int end = index + escapePattern.length - 1;
        out.write(b, off + start - window_.length, end - start + 1);
        out.write(EscapeSearch.ESCAPE_BYTE);
        index += escapePattern.length;
      } else {
        int start = Math.max(window_.length, previous_index);
        int end = window_.length + len - 1;
        out.write(b, off + start - window_.length, end - start + 1);
      }
      previous_index = index;
    }
    if (len >= window.length) {

      windowOffset = 0;
      System.arraycopy(b, off + len - window.length, window, 0, window.length);
    } else if (len > 0) {
      byte[] new_window = new byte[window.length];

      if (windowOffset < 0) {
        // After a reset only the new bytes are valid: with a 2-byte window and len 1, the offset
        // becomes 1.
        windowOffset = window.length - len;
      } else {
        windowOffset = Math.max(0, windowOffset - len);
      }

      System.arraycopy(window, len, new_window, 0, window.length - len);
      System.arraycopy(b, off, new_window, window.length - len, len);
      window = new_window;
    }
  }
}

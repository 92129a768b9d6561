package com.luciad.internal.lucy.workspace.escapedstream;

import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;
import com.luciad.util.ILcdLogListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Returned when a part is opened. It knows the object part it is currently
 * reading from.
 */
class PartInputStream extends InputStream {

  private boolean closed = false;
  private String uid;
  private EscapeDetectingInputStream escapedInput;
  private ILcdLogListener logListener;

  public PartInputStream(EscapeDetectingInputStream aInputStream, ILcdLogListener aLogListener) throws IOException {
    escapedInput = aInputStream;
    logListener = aLogListener;
    // The header line holds the UID, and marker callbacks are turned off so reading it does not
    // start another part.
    setCallbackEnabled(false);
    // The writer puts a newline after the begin marker, which is consumed before the UID.
    WorkspaceStreamUtil.consumeLineEnd(escapedInput);
    uid = WorkspaceStreamUtil.readLine(escapedInput);
    setCallbackEnabled(true);
  }

  /**
   * Works only when the callback is an AbstractPartReader; any other callback type gives a
   * ClassCastException.
   */
  private void setCallbackEnabled(boolean aTrigger) {
    ((AbstractPartReader) escapedInput.getCallback()).setTriggerEnabled(aTrigger);
  }

  public String getUID() {
    return uid;
  }

  @Override
  public int read() throws IOException {
    if (closed) {
      throw new EOFException("Stream is closed but an attempt is still made to read from it.");
    }
    return escapedInput.read();
  }

  @Override
  public int read(byte[] b) throws IOException {
    if (closed) {
      throw new EOFException("Stream is closed but an attempt is still made to read from it.");
    }
    return escapedInput.read(b);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (closed) {
      throw new EOFException("Stream is closed but an attempt is still made to read from it.");
    }
    return escapedInput.read(b, off, len);
  }

  @Override
  public long skip(long n) throws IOException {
    if (closed) {
      throw new EOFException("Stream is closed but an attempt is still made to skip it.");
    }
    return escapedInput.skip(n);
  }

  @Override
  public int available() throws IOException {
    if (closed) {
      throw new EOFException("Stream is closed but an attempt is still made to read from it.");
    }
    return escapedInput.available();
  }

  @Override
  public synchronized void mark(int readlimit) {
    escapedInput.mark(readlimit);
  }

  @Override
  public synchronized void reset() throws IOException {
    if (closed) {
      throw new EOFException("Stream is closed but an attempt is still made to read from it.");
    }
    escapedInput.reset();
  }

  @Override
  public boolean markSupported() {
    return escapedInput.markSupported();
  }

  /**
   * Close this InputStream to mark it as read and allow access to the next
   * one. It can be closed multiple times, but it does not allow reading
   * after the close method was called.
   */
  @Override
  public void close() throws IOException {
    // we have to read all to ensure the EscapeDetectingInputStream is positioned
    // at the correct stream. logging is used to determine if the stream was
    // closed correctly
    if (!closed) {
      byte[] buffer = new byte[512];
      int skipped_bytes = 0;
      // Drains the part up to its end marker so the shared stream is positioned at the following
      // part.
      for (int read_count = read(buffer, 0, buffer.length); read_count >= 0; read_count = read(buffer, 0, buffer.length)) {
        skipped_bytes += read_count;
      }
      if (skipped_bytes > 0 && logListener != null) {
        logListener.debug(this, "close: Last " + skipped_bytes + " bytes were not read from input stream[" + uid + "], skipped them");
      }
    }
    // Repeated close calls do nothing more, because the drain runs only the first time.
    closed = true;
  }

  public boolean isClosed() {
    return closed;
  }
}

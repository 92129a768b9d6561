package com.luciad.internal.lucy.workspace.escapedstream;

import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a begin marker, a new line and the UID line for every part opened,
 * and an end marker when it is closed.
 */
class PartOutputStream extends OutputStream {

  private boolean closed = false;
  private EscapeInsertingOutputStream escapedOutput;

  /**
   * Header order is begin marker, newline, UID line; PartInputStream reads it back in exactly this
   * order.
   */
  public PartOutputStream(EscapeInsertingOutputStream aOutputStream, String aUID) throws IOException {
    escapedOutput = aOutputStream;
    escapedOutput.writeBeginMarker();
    escapedOutput.write('\n');
    WorkspaceStreamUtil.writeLine(aUID, escapedOutput);
  }

  @Override
  public void write(int b) throws IOException {
    if (closed) {
      throw new IOException("Stream is closed but an attempt is still made to write to it.");
    }
    escapedOutput.write(b);
  }

  @Override
  public void write(byte[] b) throws IOException {
    if (closed) {
      throw new IOException("Stream is closed but an attempt is still made to write to it.");
    }
    escapedOutput.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    if (closed) {
      throw new IOException("Stream is closed but an attempt is still made to write to it.");
    }
    escapedOutput.write(b, off, len);
  }

  /**
   * Close this part stream in order to allow writing the next object.
   * After calling this method, no more writing is allowed.
   */
  @Override
  public void close() throws IOException {
    // the end marker is written once, so that the reading side stops at the end of this part
    escapedOutput.flush();

    if (!closed) {
      escapedOutput.writeEndMarker();
      closed = true;
    }
  }

  public boolean isClosed() {
    return closed;
  }
}

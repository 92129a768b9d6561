/*
 * Writes log output through a buffer to the file named by TLcdJULFileHandler.currentFile, keeping
 * the shared static TLcdJULFileHandler.currentSize equal to the start size plus every byte passed
 * to a write method. The constructor opens the file in append or overwrite mode according to
 * TLcdJULFileHandler.append. Closing the stream resets that counter to -1.
 */
package com.luciad.util.logging;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.ErrorManager;

// Represents a log file.
class LogFileStream extends OutputStream {

  private OutputStream bufferedOut;

  LogFileStream(long aStartSize) {
    FileOutputStream lOut;
    try {
      lOut = new FileOutputStream(TLcdJULFileHandler.currentFile, TLcdJULFileHandler.append);
    } catch (FileNotFoundException ee) {
      // If the first open fails, the file is created and opened again; if this also throws, the
      // error is reported, failed is set and the constructor returns before setting the size.
      try {
        if (!TLcdJULFileHandler.currentFile.createNewFile()) {
          TLcdJULFileHandler.errorManager.error("Failed to create log file: " + TLcdJULFileHandler.currentFile, null, ErrorManager.GENERIC_FAILURE);
        }
        lOut = new FileOutputStream(TLcdJULFileHandler.currentFile, TLcdJULFileHandler.append);
      } catch (IOException eee) {
        TLcdJULFileHandler.errorManager.error("Failed to open log file: " + TLcdJULFileHandler.currentFile, eee, ErrorManager.GENERIC_FAILURE);
        TLcdJULFileHandler.failed = true;
        return;
      }
    }

    bufferedOut = new BufferedOutputStream(lOut);

    // Counting starts from aStartSize rather than zero, so a start of 1000 followed by a 24-byte
    // write gives 1024, whether or not the buffer has been flushed yet.
    TLcdJULFileHandler.currentSize = aStartSize;
  }

  public void write(int b) throws IOException {
    bufferedOut.write(b);
    TLcdJULFileHandler.currentSize++;
  }

  public void write(byte[] buf) throws IOException {
    bufferedOut.write(buf);
    TLcdJULFileHandler.currentSize += buf.length;
  }

  /**
   * Only len is counted, the length of the slice actually passed on.
   */
  public void write(byte[] buf, int off, int len) throws IOException {
    bufferedOut.write(buf, off, len);
    TLcdJULFileHandler.currentSize += len;
  }

  public void flush() throws IOException {
    bufferedOut.flush();
  }

  public void close() throws IOException {
    bufferedOut.close();
    // -1 marks the shared size as belonging to no open stream.
    TLcdJULFileHandler.currentSize = -1;
  }
}

/*
 * Wraps an output file whose handle is opened lazily on the next write and can be closed at any
 * point, so the splitter can keep many files in progress with few open at once. Text written
 * before a close is kept across the reopen. close always clears the handle, even when closing
 * fails, and reports that failure as an unchecked exception.
 */
package com.luciad.internal.massaging.cache;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

class SplitWriter {
  private BufferedWriter writer;
  private final Path path;
  private boolean appendMode = false;

  SplitWriter(Path path) {
    this.path = path;
  }

  public Path getPath() {
    return path;
  }

  public void append(String str) throws IOException {
    ensureOpen();
    writer.write(str);
  }
  
  public void write(char[] buffer, int off, int len) throws IOException {
    ensureOpen();
    writer.write(buffer, off, len);
  }

  // the file is truncated on first open and appended to on every reopen
  private void ensureOpen() throws IOException {
    if (!isOpen()) {
      writer = new BufferedWriter(new FileWriter(path.toString(), appendMode));
      appendMode = true;
    }
  }

  public boolean isOpen() {
    return writer != null;
  }

  public void flush() throws IOException {
    writer.flush();
  }

  public void close() {
    try {
      if (isOpen()) {
        writer.close();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      writer = null;
    }
  }

}

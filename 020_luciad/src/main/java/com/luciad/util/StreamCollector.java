/*
 * Drains an input stream into memory on a separate thread. The constructor builds that thread,
 * start launches it, and getText waits for it to end before decoding what was read.
 */
package com.luciad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamCollector {

  private final InputStream input;
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  private final Thread reader;

  StreamCollector(InputStream input) {
    this.input = input;
    this.reader = new Thread(() -> {
      try {
        byte[] data = new byte[1024];
        while (true) {
          int read = input.read(data, 0, data.length);
          if (read == -1) {
            break;
          }
          buffer.write(data, 0, read);
        }
      } catch (IOException e) {
        // A read failure ends the reader thread with this exception on that thread, not in
        // getText, which then returns whatever bytes arrived before the failure.
        throw new RuntimeException(e);
      }
    }, DigestUtil.toText(new byte[]{-82, -6, 77, 71, -9, 83, 77, 12, -70, 77, -104, -86, -72, 119, 31, 37, -94, -87, -56, -112}));
  }

  public StreamCollector start() {
    reader.start();
    return this;
  }

  public String getText() {
    // Waits for the reader thread to finish, then returns the bytes read, decoded with
    // the platform default charset.
    try {
      reader.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return buffer.toString();
  }
}

/*
 * Counts the bytes returned by the single-byte read so a caller can see how much of the stream it
 * has consumed. End-of-stream results (-1) are not counted.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.io.IOException;
import java.io.InputStream;

class CountingInputStream extends InputStream {

  private InputStream wrapped;
  private int bytesRead = 0;

  CountingInputStream(InputStream in) {
    wrapped = in;
  }

  public int getBytesRead() {
    return bytesRead;
  }

  @Override
  public int read() throws IOException {
    int c = wrapped.read();
    if (c != -1) {
      bytesRead++;
    }
    return c;
  }

}

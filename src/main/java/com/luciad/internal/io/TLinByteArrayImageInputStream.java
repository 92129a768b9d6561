/*
 * Serves an in-memory byte array as an ImageIO input stream, using the streamPos field inherited
 * from ImageInputStreamImpl as the cursor into the array.
 */
package com.luciad.internal.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

public class TLinByteArrayImageInputStream extends ImageInputStreamImpl {
  private final byte[] data;

  public TLinByteArrayImageInputStream(byte[] aData) {
    super();
    this.data = aData;
  }

  @Override
  public int read() throws IOException {
    if (streamPos == data.length)
      return -1;

    return data[(int) streamPos++] & 0xff;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // The count is clamped to the bytes left. For example, with a 10-byte array, streamPos 8 and
    // len 5, count is 2; at the end, count is 0 and the method returns -1.
    int count = (int) Math.min(len, data.length - streamPos);
    if (count <= 0)
      return -1;

    System.arraycopy(data, (int) streamPos, b, off, count);
    streamPos += count;

    return count;
  }
}

/*
 * Lets ImageIO writers encode straight into a GrowableByteBuffer. Each read and write goes to the
 * buffer at the inherited streamPos, which then moves forward by the number of bytes moved. The
 * int casts mean positions must stay below 2^31.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * Internal IOStream for writing to IIOs
 */
class ByteBufferImageOutputStream extends ImageOutputStreamImpl {

  private GrowableByteBuffer fBuffer;

  ByteBufferImageOutputStream(GrowableByteBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  public int read() throws IOException {
    int value = fBuffer.read((int) streamPos);
    // A result of -1 means no more data, so the position stays where it is.
    if (value != -1) {
      streamPos += 1;
    }
    return value;
  }

  public int read(byte[] buf, int off, int len) throws IOException {
    int bytesRead = fBuffer.readInto((int) streamPos, buf, off, len);
    if (bytesRead != -1) {
      streamPos += bytesRead;
    }
    return bytesRead;
  }

  public void write(int b) throws IOException {
    fBuffer.writeByte((int) streamPos, b);
    streamPos += 1;
  }

  public void write(byte[] b, int off, int len) throws IOException {
    fBuffer.writeBytes((int) streamPos, b, off, len);
    streamPos += len;
  }
}

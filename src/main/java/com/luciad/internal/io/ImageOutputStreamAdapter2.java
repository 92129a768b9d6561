/*
 * Presents an ILinSeekableOutputStream as an ImageIO output stream. ImageOutputStreamImpl keeps
 * its own streamPos and bit offset, so each read, write and seek here moves both that field and
 * the wrapped stream to keep the two positions equal.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStreamImpl;

class ImageOutputStreamAdapter2 extends ImageOutputStreamImpl implements Closeable {

  private final ILinSeekableOutputStream outputStream;

  public ImageOutputStreamAdapter2(ILinSeekableOutputStream aStream) {
    outputStream = aStream;
  }

  @Override
  public long length() {
    try {
      return outputStream.length();
    } catch (IOException e) {
      // -1 is the ImageIO value for an unknown length.
      return -1;
    }
  }

  @Override
  public int read() throws IOException {
    int read = outputStream.read();
    // The position is copied from the wrapped stream rather than counted, so it stays correct when
    // read returns -1.
    streamPos = outputStream.getStreamPosition();
    return read;
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    int read = outputStream.read(aData, aOff, aLen);
    streamPos = outputStream.getStreamPosition();
    return read;
  }

  @Override
  public void seek(long aPos) throws IOException {
    // The superclass checks the position against the flushed position, sets streamPos and clears
    // the bit offset before the wrapped stream moves.
    super.seek(aPos);
    outputStream.seek(aPos);
  }

  @Override
  public void write(int b) throws IOException {
    // Any pending bits from writeBits are completed into a whole byte before new bytes go out.
    flushBits();
    outputStream.write(b);
    ++streamPos;
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    flushBits();
    outputStream.write(b, off, len);
    // At position 10, writing 4 bytes leaves streamPos at 14.
    streamPos += len;
  }

  @Override
  public void close() throws IOException {
    super.close();
    outputStream.close();
  }
}

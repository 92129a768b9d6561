/*
 * Exposes an ILinSeekableInputStream as an ImageInputStream; reads and seeks go to the wrapped
 * stream. After each read, the inherited streamPos is copied from the wrapped stream rather than
 * counted here.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * @exclude
 */
public class TLinImageInputStreamLMAP extends ImageInputStreamImpl implements Closeable {
  private final ILinSeekableInputStream seekableStream;

  public TLinImageInputStreamLMAP(ILinSeekableInputStream aStream) {
    seekableStream = aStream;
  }

  @Override
  public long length() {
    try {
      return seekableStream.length();
    } catch (IOException e) {
      // A result of -1 is the ImageInputStream value for an unknown length.
      return -1;
    }
  }

  @Override
  public int read() throws IOException {
    int read = seekableStream.read();
    streamPos = seekableStream.getStreamPosition();
    return read;
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    int read = seekableStream.read(aData, aOff, aLen);
    streamPos = seekableStream.getStreamPosition();
    return read;
  }

  @Override
  public void seek(long aPos) throws IOException {
    // super.seek rejects positions before the flushed position and sets streamPos before the
    // wrapped stream moves.
    super.seek(aPos);
    seekableStream.seek(aPos);
  }

  @Override
  public void close() throws IOException {
    super.close();
    seekableStream.close();
  }
}

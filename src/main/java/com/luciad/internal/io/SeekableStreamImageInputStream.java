/*
 * Exposes a SeekableStream as an ImageInputStream by forwarding reads, skips and seeks. Each of
 * these updates the inherited streamPos so that getStreamPosition matches the source. The typed
 * reads inherited from ImageInputStreamImpl run on top of these methods.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * @exclude
 */
class SeekableStreamImageInputStream extends ImageInputStreamImpl {

  private final SeekableStream seekableStream;

  public SeekableStreamImageInputStream(SeekableStream aStream) {
    seekableStream = aStream;
  }

  @Override
  public int skipBytes(int aAmount) throws IOException {
    int skipped = seekableStream.skipBytes(aAmount);
    // Advances by the count actually skipped, e.g. by 4 if only 4 of 10 requested bytes remained.
    streamPos += skipped;
    return skipped;
  }

  @Override
  public int read() throws IOException {
    int read = seekableStream.read();
    // A result of -1 marks end of stream and must not move the position.
    if (read != -1) {
      streamPos++;
    }
    return read;
  }

  @Override
  public int read(byte[] aData) throws IOException {
    int read = seekableStream.read(aData);
    if (read != -1) {
      streamPos += read;
    }
    return read;
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    int read = seekableStream.read(aData, aOff, aLen);
    if (read != -1) {
      streamPos += read;
    }
    return read;
  }

  @Override
  public void seek(long aPos) throws IOException {
    seekableStream.seek(aPos);
    streamPos = aPos;
  }

  @Override
  public void close() throws IOException {
    seekableStream.close();
  }
}

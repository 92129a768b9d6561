/*
 * Lets ImageOutputStreamImpl drive an ILinSeekableOutputStream. Writes and seeks go to the target,
 * while the inherited streamPos is kept equal to the target's position so that the base class's
 * bit writing and flushing see the right offset.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * Uses an {@link ILinSeekableOutputStream} as the target of an ImageOutputStream.
 */
class SeekableOutputImageStream extends ImageOutputStreamImpl implements Closeable {

  private final ILinSeekableOutputStream seekableOutput;

  /**
   * Constructor.
   *
   * @param aStream the {@link ILinSeekableOutputStream} to use
   */
  public SeekableOutputImageStream(ILinSeekableOutputStream aStream) {
    seekableOutput = aStream;
  }

  public long length() {
    try {
      return seekableOutput.length();
    } catch (IOException ex) {
      // -1 is the ImageOutputStream value for an unknown length.
      return -1;
    }
  }

  public int read() throws IOException {
    int read = seekableOutput.read();
    streamPos = seekableOutput.getStreamPosition();
    return read;
  }

  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    int read = seekableOutput.read(aData, aOff, aLen);
    streamPos = seekableOutput.getStreamPosition();
    return read;
  }

  public void seek(long aPos) throws IOException {
    // The base seek checks aPos against the flushed position and clears the bit offset before the
    // target moves.
    super.seek(aPos);
    seekableOutput.seek(aPos);
  }

  public void write(int b) throws IOException {
    // Pending bits from writeBits are completed first so they precede these bytes.
    flushBits();
    seekableOutput.write(b);
    streamPos++;
  }

  public void write(byte[] b, int off, int len) throws IOException {
    flushBits();
    seekableOutput.write(b, off, len);
    streamPos += len;
  }

  public void close() throws IOException {
    super.close();
    seekableOutput.close();
  }
}

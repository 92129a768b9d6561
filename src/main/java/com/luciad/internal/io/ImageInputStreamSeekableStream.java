/*
 * Adapts an ImageIO ImageInputStream to the JAI SeekableStream API so codec code can read, seek,
 * skip and mark on it. Every override forwards to the wrapped stream except canSeekBackwards and
 * markSupported, which both return true. The adapter keeps no state of its own: position, marks
 * and closing all belong to the wrapped stream.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A <code>SeekableStream</code> that wraps an {@link ImageInputStream}.
 */
class ImageInputStreamSeekableStream extends SeekableStream {

  private final ImageInputStream imageInputStream;

  public ImageInputStreamSeekableStream(ImageInputStream aStream) {
    imageInputStream = aStream;
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public void reset() throws IOException {
    imageInputStream.reset();
  }

  /**
   * The read limit is ignored. ImageInputStream.mark pushes the current position onto a stack and
   * reset pops it, so nested mark/reset pairs restore positions in reverse order.
   */
  @Override
  public void mark(int aReadLimit) {
    imageInputStream.mark();
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public long getFilePointer() throws IOException {
    return imageInputStream.getStreamPosition();
  }

  /**
   * Uses ImageInputStream.skipBytes(long), which already returns the number of bytes skipped as a
   * long, so no narrowing happens here.
   */
  @Override
  public long skip(long aAmount) throws IOException {
    return imageInputStream.skipBytes(aAmount);
  }

  @Override
  public int skipBytes(int aAmount) throws IOException {
    return imageInputStream.skipBytes(aAmount);
  }

  @Override
  public int read() throws IOException {
    return imageInputStream.read();
  }

  @Override
  public int read(byte[] aData) throws IOException {
    return imageInputStream.read(aData);
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return imageInputStream.read(aData, aOff, aLen);
  }

  @Override
  public void seek(long aPos) throws IOException {
    imageInputStream.seek(aPos);
  }

  @Override
  public void close() throws IOException {
    imageInputStream.close();
  }
}

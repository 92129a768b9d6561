/*
 * Turns a plain InputStream into a JAI SeekableStream by asking JAI to wrap it with backward
 * seeking enabled. Every call is forwarded to that JAI wrapper, including equals, hashCode and
 * toString. The original stream is kept as well, so close shuts down both the wrapper and the
 * source.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A <code>SeekableStream</code> that wraps a pure-java {@link InputStream}.
 */
class InputStreamSeekableStream extends SeekableStream implements Closeable {
  /**
   * The JAI wrapper that serves all reads, seeks and marks; the raw stream is only touched again
   * in close.
   */
  private final SeekableStream seekableStream;
  private final InputStream inputStream;

  public InputStreamSeekableStream(InputStream aStream) {
    // Passing true requests a stream that can seek backwards, which JAI provides by caching the
    // bytes already read from the source.
    seekableStream = SeekableStream.wrapInputStream(aStream, true);
    // Kept only so close can close the source stream explicitly after the wrapper.
    inputStream = aStream;
  }

  @Override
  public int available() throws IOException {
    return seekableStream.available();
  }

  @Override
  public boolean canSeekBackwards() {
    return seekableStream.canSeekBackwards();
  }

  @Override
  public boolean equals(Object aObj) {
    return seekableStream.equals(aObj);
  }

  /**
   * Closes the wrapper first and then the source stream. If the wrapper's close throws, the source
   * stream is not closed.
   */
  @Override
  public void close() throws IOException {
    seekableStream.close();
    // also close the wrapped input stream itself
    inputStream.close();
  }

  @Override
  public long getFilePointer() throws IOException {
    return seekableStream.getFilePointer();
  }

  @Override
  public int hashCode() {
    return seekableStream.hashCode();
  }

  /**
   * The read limit is passed through unchanged, so how far a reset can reach back is up to the JAI
   * wrapper.
   */
  @Override
  public void mark(int aPosition) {
    seekableStream.mark(aPosition);
  }

  @Override
  public boolean markSupported() {
    return seekableStream.markSupported();
  }

  @Override
  public int read() throws IOException {
    return seekableStream.read();
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return seekableStream.read(aData, aOff, aLen);
  }

  @Override
  public int read(byte[] aData) throws IOException {
    return seekableStream.read(aData);
  }

  @Override
  public void reset() throws IOException {
    seekableStream.reset();
  }

  @Override
  public void seek(long aPos) throws IOException {
    seekableStream.seek(aPos);
  }

  @Override
  public long skip(long aAmount) throws IOException {
    return seekableStream.skip(aAmount);
  }

  @Override
  public int skipBytes(int aAmount) throws IOException {
    return seekableStream.skipBytes(aAmount);
  }

  @Override
  public String toString() {
    return seekableStream.toString();
  }
}

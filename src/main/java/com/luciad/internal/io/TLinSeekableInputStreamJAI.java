/*
 * Makes a JAI SeekableStream usable as an ILinSeekableInputStream while staying a SeekableStream
 * itself, forwarding reads, seeks, marks and close to the wrapped stream.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

public class TLinSeekableInputStreamJAI extends SeekableStream implements ILinSeekableInputStream {
  private final SeekableStream seekableStream;

  public TLinSeekableInputStreamJAI(SeekableStream aIs) {
    seekableStream = aIs;
  }

  public long getFilePointer() throws IOException {
    return seekableStream.getFilePointer();
  }

  /**
   * Answers the position query of ILinSeekableInputStream with the wrapped stream's file pointer,
   * so it always equals getFilePointer.
   */
  public long getStreamPosition() throws IOException {
    return seekableStream.getFilePointer();
  }

  public long length() throws IOException {
    // the length is always reported as unknown
    return -1;
  }

  /**
   * Passed through rather than assumed, because JAI streams differ on whether an earlier position
   * can be reached.
   */
  public boolean canSeekBackwards() {
    return seekableStream.canSeekBackwards();
  }

  public void seek(long aPosition) throws IOException {
    seekableStream.seek(aPosition);
  }

  public int available() throws IOException {
    return seekableStream.available();
  }

  public void mark(int aReadLimit) {
    seekableStream.mark(aReadLimit);
  }

  public boolean markSupported() {
    return seekableStream.markSupported();
  }

  public void reset() throws IOException {
    seekableStream.reset();
  }

  /**
   * Delegated rather than left to the SeekableStream default, so the wrapped stream decides how
   * many bytes are skipped and what count comes back.
   */
  public long skip(long aByteCount) throws IOException {
    return seekableStream.skip(aByteCount);
  }

  public int read() throws IOException {
    return seekableStream.read();
  }

  public int read(byte[] aBytes) throws IOException {
    return seekableStream.read(aBytes);
  }

  public int read(byte[] aBytes, int aOff, int aLen) throws IOException {
    return seekableStream.read(aBytes, aOff, aLen);
  }

  public void close() throws IOException {
    seekableStream.close();
  }
}

/*
 * Wraps a SeekableStream so it also serves as an ILinSeekableInputStream, forwarding nearly every
 * call to the delegate; only length is answered locally.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

/**
 * SeekableStream wrapper that makes the stream implement {@link SeekableSource}.
 */
public class SeekableStreamAdapter extends SeekableStream implements ILinSeekableInputStream {

  private final SeekableStream delegate;

  /**
   * Constructs a wrapper for the given stream.
   *
   * @param aBoundedStream The stream to wrap.
   */
  public SeekableStreamAdapter(SeekableStream aBoundedStream) {
    delegate = aBoundedStream;
  }

  @Override
  public long getFilePointer() throws IOException {
    return delegate.getFilePointer();
  }

  @Override
  public long getStreamPosition() throws IOException {
    // Returns the same value as getFilePointer, because the delegate exposes its position only
    // under that name.
    return delegate.getFilePointer();
  }

  @Override
  public long length() throws IOException {
    // Always -1, meaning unknown, whatever the delegate could report.
    return -1;
  }

  @Override
  public boolean canSeekBackwards() {
    // Unlike length, this reflects the delegate, so whether backward seeks work depends on the
    // wrapped stream.
    return delegate.canSeekBackwards();
  }

  @Override
  public void seek(long aPosition) throws IOException {
    delegate.seek(aPosition);
  }

  @Override
  public int available() throws IOException {
    return delegate.available();
  }

  @Override
  public void mark(int readLimit) {
    delegate.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return delegate.markSupported();
  }

  @Override
  public void reset() throws IOException {
    delegate.reset();
  }

  @Override
  public long skip(long aLength) throws IOException {
    return delegate.skip(aLength);
  }

  @Override
  public int read() throws IOException {
    return delegate.read();
  }

  @Override
  public int read(byte[] aBytes) throws IOException {
    // Forwarded directly so the delegate's own bulk read is used rather than the inherited
    // default.
    return delegate.read(aBytes);
  }

  @Override
  public int read(byte[] aBytes, int aOffset, int aLength) throws IOException {
    return delegate.read(aBytes, aOffset, aLength);
  }

  @Override
  public void close() throws IOException {
    delegate.close();
  }

}

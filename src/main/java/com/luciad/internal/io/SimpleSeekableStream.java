package com.luciad.internal.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper that makes an {@link InputStream} a {@link SeekableSource}.  This wrapper always returns -1 for {@link
 * #length()}, and seeking is implemented by repeatedly skipping the stream.
 */
public class SimpleSeekableStream extends InputStream implements ILinSeekableInputStream {

  protected InputStream delegate;
  /**
   * Counts only bytes consumed through this wrapper, starting from 0 at construction.
   */
  protected long position;

  /**
   * Constructs a wrapper for the given {@code stream}.
   *
   * @param stream The stream to wrap.
   */
  public SimpleSeekableStream(InputStream stream) {
    this.delegate = stream;
    this.position = 0;
  }

  @Override
  public int available() throws IOException {
    return delegate.available();
  }

  @Override
  public void close() throws IOException {
    delegate.close();
  }

  @Override
  public long getStreamPosition() throws IOException {
    return position;
  }

  @Override
  public long length() throws IOException {
    // unknown
    return -1;
  }

  @Override
  public boolean canSeekBackwards() {
    return false;
  }

  @Override
  public void seek(long pos) throws IOException {
    long skip = pos - position;
    // Only forward movement is possible, since seeking is done by skipping.
    if (skip < 0) {
      throw new IOException("Cannot seek backwards to " + pos);
    }

    while (skip > 0) {
      long skipped = skip(skip);
      // InputStream.skip may return 0 before end of stream. Stopping here avoids an endless loop,
      // and the leftover distance raises the exception below.
      if (skipped == 0) {
        break; // to avoid an infinite loop
      }
      skip -= skipped;
    }

    if (skip > 0) {
      // skip returned 0 before the requested position was reached
      throw new IOException("Could not seek to " + pos);
    }
  }

  @Override
  public long skip(long length) throws IOException {
    long skipped = delegate.skip(length);
    // A zero or negative skip result leaves the position unchanged.
    if (skipped > 0) {
      position += skipped;
    }
    return skipped;
  }

  @Override
  public int read() throws IOException {
    int b = delegate.read();
    if (b != -1) {
      position++;
    }
    return b;
  }

  @Override
  public int read(byte[] bytes) throws IOException {
    int read = delegate.read(bytes);
    // A read of 0 bytes, such as into an empty array, adds nothing.
    if (read != -1) {
      position += read;
    }
    return read;
  }

  @Override
  public int read(byte[] bytes, int off, int len) throws IOException {
    int read = delegate.read(bytes, off, len);
    if (read != -1) {
      position += read;
    }
    return read;
  }
}

package com.luciad.internal.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An implementation of <code>ILinSeekableInputStream</code> that wraps a standard inputstream. The wrapped stream
 * can be traversed but not accessed backwards by default. If you have such method available, however,
 * you can trigger it by overriding the <code>canSeekBackwards</code> method.
 *
 * @exclude
 */
public class TLinSeekableInputStream extends InputStream implements ILinSeekableInputStream {

  /**
   * The position counts only the bytes that reads and skips report, starting at zero when the
   * stream is built.
   */
  private InputStream delegate;
  private long fPosition;

  public TLinSeekableInputStream(InputStream aStream) {
    delegate = aStream;
    fPosition = 0L;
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
    return fPosition;
  }

  @Override
  public long length() throws IOException {
    // The length is always reported as unknown.
    return -1;
  }

  @Override
  public boolean canSeekBackwards() {
    return false;
  }

  @Override
  public void seek(long aPosition) throws IOException {
    // Only forward moves work here: moving from 10 to 25 skips 15 bytes, while moving back to 5
    // throws.
    long distanceToSkip = aPosition - fPosition;
    if (distanceToSkip < 0) {
      throw new IOException("Cannot seek backwards to " + aPosition); //NON-NLS
    }

    while (distanceToSkip > 0) {
      long skipped = skip(distanceToSkip);
      // A skip that makes no progress ends the loop, so a stalled or ended stream cannot cause an
      // endless loop.
      if (skipped == 0L) {
        break;
      }
      distanceToSkip -= skipped;
    }
    if (distanceToSkip > 0) {
      throw new IOException("Could not seek to " + aPosition); //NON-NLS
    }
  }

  @Override
  public long skip(long n) throws IOException {
    long bytesSkipped = delegate.skip(n);
    // A negative result from the delegate's skip leaves the position where it was.
    if (bytesSkipped > 0) {
      fPosition += bytesSkipped;
    }
    return bytesSkipped;
  }

  @Override
  public int read() throws IOException {
    int value = delegate.read();
    if (value != -1) {
      fPosition++;
    }
    return value;
  }

  @Override
  public int read(byte[] b) throws IOException {
    int bytesRead = delegate.read(b);
    if (bytesRead != -1) {
      fPosition += bytesRead;
    }
    return bytesRead;
  }

  @Override
  public int read(byte[] aBytes, int aOff, int aLen) throws IOException {
    int bytesRead = delegate.read(aBytes, aOff, aLen);
    if (bytesRead != -1) {
      fPosition += bytesRead;
    }
    return bytesRead;
  }
}

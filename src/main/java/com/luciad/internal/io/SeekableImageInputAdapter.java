package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * Utility class to expose a {@link SeekableSource} as an {@link javax.imageio.stream.ImageInputStream}. Like JAI's {@link com.sun.media.jai.codec.SeekableStream}, the
 * underlying seekable might support multiple passes over the stream.
 *
 */
public class SeekableImageInputAdapter extends ImageInputStreamImpl implements Closeable {
  /**
   * Adapts a SeekableSource to ImageIO, keeping the inherited streamPos equal to the delegate's
   * position.
   */
  private final ILinSeekableInputStream delegate;

  public SeekableImageInputAdapter(ILinSeekableInputStream aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public long length() {
    try {
      return delegate.length();
    } catch (IOException e) {
      // Well, it's length was unknown to start with, and it turns out it's also inaccessible
      return -1;
    }
  }

  @Override
  public int read() throws IOException {
    int result = delegate.read();
    // The position is copied back after each read so the ImageIO bookkeeping stays in step with
    // the delegate.
    streamPos = delegate.getStreamPosition();
    return result;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int result = delegate.read(b, off, len);
    streamPos = delegate.getStreamPosition();
    return result;
  }

  @Override
  public void seek(long pos) throws IOException {
    // The superclass call updates streamPos and discards its bit offset before the delegate moves.
    super.seek(pos); // Sync with delegate
    delegate.seek(pos);
  }

  @Override
  public void close() throws IOException {
    super.close();
    delegate.close();
  }
}

/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A seekable stream over a plain stream that keeps what it read in memory, so that it can go back.
 */
class MemoryCacheSeekableStream extends SeekableStream {

  private final InputStream stream;
  private final ByteArrayOutputStream cache = new ByteArrayOutputStream();
  private byte[] cached = new byte[0];
  private long position;
  private boolean ended;

  /**
   * The class and its constructor are package-private here, so only wrapInputStream makes one. In
   * JAI both are public.
   */
  MemoryCacheSeekableStream(InputStream aStream) {
    stream = aStream;
  }

  private boolean fillTo(long aPosition) throws IOException {
    byte[] buffer = new byte[8192];
    while (cache.size() <= aPosition && !ended) {
      int count = stream.read(buffer);
      if (count < 0) {
        ended = true;
      } else {
        cache.write(buffer, 0, count);
      }
    }
    if (cached.length != cache.size()) {
      cached = cache.toByteArray();
    }
    return aPosition < cached.length;
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public long getFilePointer() {
    return position;
  }

  @Override
  public void seek(long aPosition) throws IOException {
    if (aPosition < 0) {
      throw new IOException("Negative position " + aPosition);
    }
    position = aPosition;
  }

  @Override
  public int read() throws IOException {
    if (!fillTo(position)) {
      return -1;
    }
    return cached[(int) position++] & 0xff;
  }

  @Override
  public int read(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    if (aLength == 0) {
      return 0;
    }
    fillTo(position + aLength - 1);
    int count = (int) Math.min(aLength, cached.length - position);
    if (count <= 0) {
      return -1;
    }
    System.arraycopy(cached, (int) position, aBuffer, aOffset, count);
    position += count;
    return count;
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }
}

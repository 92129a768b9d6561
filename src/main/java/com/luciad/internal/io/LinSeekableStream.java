/*
 * Adapts an ILinSeekableInputStream to the JAI SeekableStream API by forwarding the position,
 * read, seek, backward-seek check and close calls to it. Methods not overridden here keep
 * SeekableStream's own behaviour.
 */
package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

/**
 * A {@link SeekableStream jai SeekableStream} that wraps a <code>ILinSeekableInputStream</code>.
 */
class LinSeekableStream extends SeekableStream {

  private final ILinSeekableInputStream linInputStream;

  public LinSeekableStream(ILinSeekableInputStream aStream) {
    linInputStream = aStream;
  }

  @Override
  public long getFilePointer() throws IOException {
    return linInputStream.getStreamPosition();
  }

  @Override
  public int read() throws IOException {
    return linInputStream.read();
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return linInputStream.read(aData, aOff, aLen);
  }

  @Override
  public void seek(long aPos) throws IOException {
    linInputStream.seek(aPos);
  }

  @Override
  public boolean canSeekBackwards() {
    // Reports whatever the wrapped stream reports, so JAI codecs only seek backwards when the
    // source allows it.
    return linInputStream.canSeekBackwards();
  }

  @Override
  public void close() throws IOException {
    linInputStream.close();
  }
}

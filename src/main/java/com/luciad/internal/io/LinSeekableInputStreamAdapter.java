/*
 * Lets JAI codecs read an ILinSeekableInputStream by forwarding reads, seek, position and close to
 * it; the wrapped stream holds the position.
 */
package com.luciad.internal.io;

import java.io.IOException;

class LinSeekableInputStreamAdapter extends com.sun.media.jai.codec.SeekableStream {

  private final ILinSeekableInputStream linInputStream;

  public LinSeekableInputStreamAdapter(ILinSeekableInputStream aStream) {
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
    // Comes from the wrapped stream, so codecs that must seek back should check it first.
    return linInputStream.canSeekBackwards();
  }

  @Override
  public void close() throws IOException {
    linInputStream.close();
  }
}

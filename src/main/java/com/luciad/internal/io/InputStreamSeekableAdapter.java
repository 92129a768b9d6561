/*
 * Gives a plain InputStream the SeekableStream interface that JAI codecs need. The stream is
 * wrapped once with backward seeking requested, so the JAI wrapper caches what it reads. Every
 * call then goes to that wrapper, and only close also touches the original stream.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

class InputStreamSeekableAdapter extends com.sun.media.jai.codec.SeekableStream implements Closeable {

  private final com.sun.media.jai.codec.SeekableStream seekableStream;
  private final InputStream inputStream;

  public InputStreamSeekableAdapter(InputStream aStream) {
    // Passing true asks JAI for a caching wrapper, so seek can later return to bytes already read.
    seekableStream = com.sun.media.jai.codec.SeekableStream.wrapInputStream(aStream, true);
    inputStream = aStream;
  }

  @Override
  public int available() throws IOException {
    return seekableStream.available();
  }

  @Override
  public boolean canSeekBackwards() {
    // Answered by the caching wrapper, not by the source stream.
    return seekableStream.canSeekBackwards();
  }

  @Override
  public boolean equals(Object aObj) {
    // Equality, hash code and toString are all those of the inner wrapper.
    return seekableStream.equals(aObj);
  }

  @Override
  public void close() throws IOException {
    // The wrapper is closed before the source stream; both are closed here.
    seekableStream.close();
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

  @Override
  public void mark(int aPosition) {
    // The argument is passed through as the wrapper's read limit.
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

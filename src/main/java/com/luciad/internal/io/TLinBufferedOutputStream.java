/*
 * Adds write buffering on top of a seekable output stream while still exposing that stream's read,
 * seek and mark operations. Writes land in the inherited BufferedOutputStream buffer and set a
 * dirty flag. Read, skip, reset, available, length, position and seek calls check the flag and
 * flush pending bytes first, so the underlying stream has received them before it reports or moves
 * its position.
 */
package com.luciad.internal.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TLinBufferedOutputStream extends BufferedOutputStream implements ILinSeekableOutputStream {

  private ILinSeekableOutputStream seekableOutput;
  /**
   * Set by each write; the read, seek and query methods test it to decide whether buffered bytes
   * must be flushed before delegating.
   */
  private boolean dirty;

  public TLinBufferedOutputStream(OutputStream aOutput) {
    this(aOutput, 8192);
  }

  public TLinBufferedOutputStream(OutputStream aOutput, int aBufferSize) {
    super(aOutput, aBufferSize);
    // The cast requires the wrapped stream to implement ILinSeekableOutputStream; any other
    // OutputStream makes this constructor throw ClassCastException.
    seekableOutput = (ILinSeekableOutputStream) aOutput;
  }

  @Override
  public boolean canSeekBackwards() {
    return seekableOutput.canSeekBackwards();
  }

  @Override
  public void mark(int readlimit) {
    seekableOutput.mark(readlimit);
  }

  @Override
  public void reset() throws IOException {
    flushIfDirty();
    seekableOutput.reset();
  }

  @Override
  public int read() throws IOException {
    flushIfDirty();
    return seekableOutput.read();
  }

  @Override
  public int read(byte[] b) throws IOException {
    flushIfDirty();
    return seekableOutput.read(b);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    flushIfDirty();
    return seekableOutput.read(b, off, len);
  }

  @Override
  public long skip(long n) throws IOException {
    flushIfDirty();
    return seekableOutput.skip(n);
  }

  @Override
  public long getStreamPosition() throws IOException {
    flushIfDirty();
    return seekableOutput.getStreamPosition();
  }

  @Override
  public long length() throws IOException {
    flushIfDirty();
    return seekableOutput.length();
  }

  @Override
  public void seek(long aPosition) throws IOException {
    // getStreamPosition flushes first, so delta is measured from the position after pending bytes
    // are written. For example, at position 100, seek(100) returns at once, and seek(40) throws if
    // the wrapped stream cannot seek backwards.
    long delta = aPosition - getStreamPosition();

    if (delta == 0) {
      return;
    } else if (delta < 0 && !seekableOutput.canSeekBackwards()) {
      throw new IOException("Can not seek backwards");
    }

    // Flushing before moving ensures buffered bytes are written at the offset they were meant for,
    // not at the new position.
    flushIfDirty();
    seekableOutput.seek(aPosition);
  }

  @Override
  public int available() throws IOException {
    flushIfDirty();
    return seekableOutput.available();
  }

  @Override
  public boolean markSupported() {
    return seekableOutput.markSupported();
  }

  public synchronized void write(int b) throws IOException {
    // The parent may already flush here when its buffer fills; the flag is set either way.
    super.write(b);
    dirty = true;
  }

  public synchronized void write(byte[] b, int off, int len) throws IOException {
    super.write(b, off, len);
    dirty = true;
  }

  private void flushIfDirty() throws IOException {
    if (dirty) {
      flush();
    }
  }
}

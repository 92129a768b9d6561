/*
 * Writes, and can read back, a file through a read-write RandomAccessFile, keeping a position
 * field in step with the file pointer so position, skip, mark and reset need no call to the file.
 * Reads and writes share that one pointer, so a read after a write continues where the write
 * stopped. Unlike the input stream, length asks the file each time, so it includes bytes just
 * written.
 */
package com.luciad.internal.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Implementation of a <code>SeekableOutputStream</code>.
 */
public class RandomAccessFileOutputStream extends OutputStream implements SeekableOutputStream {

  private RandomAccessFile randomAccessFile;
  private long position;
  private long markPosition;

  public RandomAccessFileOutputStream(File aFile) throws IOException {
    this(aFile, true);
  }

  /**
   * Mode "rw" creates the file if it does not exist. When aBoolean is true, existing content is
   * truncated to zero bytes; when false, it is kept and writing starts at offset zero, overwriting
   * it byte by byte.
   */
  public RandomAccessFileOutputStream(File aFile, boolean aBoolean) throws IOException {
    randomAccessFile = new RandomAccessFile(aFile, "rw");
    position = 0;
    markPosition = 0;
    if (aBoolean) {
      clear();
    }
  }

  public void clear() throws IOException {
    randomAccessFile.setLength(0);
  }

  @Override
  public void close() throws IOException {
    randomAccessFile.close();
  }

  @Override
  public void mark(int readLimit) {
    // The read limit is ignored, as in the input stream; reset seeks straight back to the marked
    // offset.
    markPosition = position;
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public void reset() throws IOException {
    seek(markPosition);
  }

  @Override
  public int available() throws IOException {
    return (int) (length() - position);
  }

  @Override
  public long getStreamPosition() throws IOException {
    return position;
  }

  @Override
  public long length() throws IOException {
    return randomAccessFile.length();
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public long skip(long n) throws IOException {
    long startpos = position;
    seek(startpos + n);
    return position - startpos;
  }

  @Override
  public void seek(long pos) throws IOException {
    randomAccessFile.seek(pos);
    position = pos;
  }

  @Override
  public int read() throws IOException {
    int res = randomAccessFile.read();
    if (res != -1) {
      ++position;
    }
    return res;
  }

  @Override
  public int read(byte b[]) throws IOException {
    int res = randomAccessFile.read(b);
    if (res > 0) {
      position += res;
    }
    return res;
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    int res = randomAccessFile.read(b, off, len);
    if (res > 0) {
      position += res;
    }
    return res;
  }

  @Override
  public void write(int aInt) throws IOException {
    randomAccessFile.write(aInt);
    ++position;
  }

  @Override
  public void write(byte[] bytes, int off, int len) throws IOException {
    randomAccessFile.write(bytes, off, len);
    // Advances by the full len, because RandomAccessFile.write either writes all requested bytes
    // or throws.
    position += len;
  }
}

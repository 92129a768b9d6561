/*
 * Reads a file through a read-only RandomAccessFile and keeps a position field in step with its
 * file pointer, so position, skip, mark and reset are answered without asking the file. Every read
 * and seek calls the RandomAccessFile first, then moves position by the bytes actually returned.
 * The length is taken once at opening, so length and available do not see later growth of the
 * file.
 */
package com.luciad.internal.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Implementation of a <code>DuplicableSeekableStream</code> and a <code>SeekableSource</code>.
 */
public class RandomAccessFileInputStream extends InputStream implements DuplicableSeekableStream, ILinSeekableInputStream {

  private final File file;
  private final RandomAccessFile randomAccessFile;
  private final long fileLength;

  private long position;
  private long markPosition;

  public RandomAccessFileInputStream(File aFile) throws IOException {
    file = aFile;
    randomAccessFile = new RandomAccessFile(file, "r");
    fileLength = file.length();
    position = 0;
    markPosition = 0;
  }

  @Override
  public boolean isDuplicable() {
    return true;
  }

  @Override
  public DuplicableSeekableStream duplicate() throws IOException {
    // A fresh RandomAccessFile gives the copy its own file pointer, so reading one stream does not
    // move the other; the copy starts at this stream's position, but its mark is back at zero.
    RandomAccessFileInputStream theStream = new RandomAccessFileInputStream(file);
    theStream.seek(position);
    return theStream;
  }

  @Override
  public void close() throws IOException {
    randomAccessFile.close();
  }

  @Override
  public void mark(int readLimit) {
    // The read limit is ignored: the mark stays valid however far the stream is then read.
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
    // Clamped so that a file longer than Integer.MAX_VALUE bytes still yields a positive int.
    return (int) Math.min(fileLength - position, Integer.MAX_VALUE);
  }

  @Override
  public long getStreamPosition() throws IOException {
    return position;
  }

  @Override
  public long length() throws IOException {
    return fileLength;
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public long skip(long n) throws IOException {
    long oldposition = position;
    seek(oldposition + n);
    return position - oldposition;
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
    // A read returns -1 at end of file and 0 for an empty array, so position only moves when bytes
    // were really read.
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
}

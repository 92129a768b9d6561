/*
 * Reads a file through a RandomAccessFile and keeps its own position counter, so position, skip,
 * mark and reset are answered from that counter. Each read advances the counter by the bytes
 * returned, and seek moves both the file pointer and the counter. Cloning opens a new
 * RandomAccessFile on the same file and seeks it to the current position, giving an independent
 * cursor.
 */
package com.luciad.internal.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * <p>
 * This class implements a FileInputStream that supports seeking and cloning.
 * </p>
 */
public class TLinFileInputStream extends InputStream implements ILinCloneableInputStream, ILinSeekableInputStream {
  private final File file;
  private final RandomAccessFile randomAccessFile;
  /**
   * Captured once at construction; length() and available() use this value, so later changes to
   * the file's size are not seen.
   */
  private final long fileLength;
  private long position;
  private long markPosition;

  public TLinFileInputStream(File aFile) throws IOException {
    file = aFile;
    randomAccessFile = new RandomAccessFile(aFile, "r");
    fileLength = file.length();
    position = 0;
    markPosition = 0;
  }

  public boolean canCloneStream() {
    return true;
  }

  public ILinCloneableInputStream cloneStream() throws IOException {
    TLinFileInputStream stream = new TLinFileInputStream(file);
    // The clone has its own file handle, so reading from either stream leaves the other's position
    // unchanged.
    stream.seek(position);
    return stream;
  }

  public void close() throws IOException {
    randomAccessFile.close();
  }

  @Override
  public void mark(int readlimit) {
    // readlimit is unused because reset seeks through the file, which works for any distance.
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
    // For example, a 100-byte file at position 30 reports 70.
    return (int) (fileLength - position);
  }

  public long getStreamPosition() throws IOException {
    return position;
  }

  public long length() throws IOException {
    return fileLength;
  }

  public boolean canSeekBackwards() {
    return true;
  }

  public long skip(long n) throws IOException {
    long oldPosition = position;
    // The result is the requested n, because seek sets position to exactly the target. A negative
    // target makes RandomAccessFile.seek throw before position is updated.
    seek(oldPosition + n);
    long newPosition = position;
    return newPosition - oldPosition;
  }

  public void seek(long aPosition) throws IOException {
    randomAccessFile.seek(aPosition);
    position = aPosition;
  }

  public int read() throws IOException {
    int read = randomAccessFile.read();
    if (read != -1) {
      position++;
    }
    return read;
  }

  public int read(byte[] b) throws IOException {
    int bytesRead = randomAccessFile.read(b);
    if (bytesRead > 0)
      position += bytesRead;
    return bytesRead;
  }

  public int read(byte aBytes[], int aOff, int aLen) throws IOException {
    int bytesRead = randomAccessFile.read(aBytes, aOff, aLen);
    if (bytesRead > 0)
      position += bytesRead;
    return bytesRead;
  }

}

package com.luciad.internal.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * <p>
 * A random access file output stream. It is an OutputStream which can seek backwards and be read.
 * </p>
 */
public class TLinFileOutputStream extends OutputStream implements ILinSeekableOutputStream {

  /**
   * All reads and writes share this one file pointer, so reading right after a write continues
   * from where the write ended.
   */
  private RandomAccessFile randomAccessFile;
  private long position;
  private long markPosition;

  /**
   * Creates a TLinFileOutputStream and clears the file if it already exists.
   *
   * @param aFile the File to open for random acces.
   */
  public TLinFileOutputStream(File aFile) throws IOException {
    // Opening with true wipes any existing content. Pass false to keep the data and overwrite in
    // place.
    this(aFile, true);
  }

  /**
   * Creates a TLinFileOutputStream.
   *
   * @param aFile      the File to open for random acces.
   * @param aClearFile if true the file will be cleared if it already exists.
   */
  public TLinFileOutputStream(File aFile, boolean aClearFile) throws IOException {
    // Mode "rw" creates the file when it does not exist.
    randomAccessFile = new RandomAccessFile(aFile, "rw");
    position = 0;
    markPosition = 0;
    if (aClearFile) {
      // Truncating leaves position at 0, which is still valid.
      clear();
    }
  }

  /**
   * Removes all the data in the file.
   */
  public void clear() throws IOException {
    // Truncating moves the file pointer to 0, so the tracked position follows it.
    randomAccessFile.setLength(0);
    position = 0;
  }

  public void close() throws IOException {
    randomAccessFile.close();
  }

  @Override
  public void mark(int readlimit) {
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
    // Counts the bytes between position and the current file length; the file may grow through
    // writes. The narrowing cast overflows above Integer.MAX_VALUE.
    return (int) (length() - position);
  }

  public long getStreamPosition() throws IOException {
    return position;
  }

  public long length() throws IOException {
    return randomAccessFile.length();
  }

  public boolean canSeekBackwards() {
    return true;
  }

  public long skip(long n) throws IOException {
    long oldPosition = position;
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

  public void write(int b) throws IOException {
    randomAccessFile.write(b);
    position++;
  }

  public void write(byte[] b, int off, int len) throws IOException {
    randomAccessFile.write(b, off, len);
    // RandomAccessFile writes all len bytes or throws, so adding len keeps position in step.
    position += len;
  }

}

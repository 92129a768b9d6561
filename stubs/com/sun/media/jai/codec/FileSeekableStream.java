/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A seekable stream over a file.
 */
public class FileSeekableStream extends SeekableStream {

  private final RandomAccessFile file;

  public FileSeekableStream(RandomAccessFile aFile) {
    file = aFile;
  }

  public FileSeekableStream(File aFile) throws IOException {
    this(new RandomAccessFile(aFile, "r"));
  }

  public FileSeekableStream(String aFileName) throws IOException {
    this(new RandomAccessFile(aFileName, "r"));
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public long getFilePointer() throws IOException {
    return file.getFilePointer();
  }

  @Override
  public void seek(long aPosition) throws IOException {
    file.seek(aPosition);
  }

  @Override
  public int read() throws IOException {
    return file.read();
  }

  @Override
  public int read(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    return file.read(aBuffer, aOffset, aLength);
  }

  @Override
  public long skip(long aCount) throws IOException {
    long target = Math.min(file.length(), file.getFilePointer() + Math.max(0, aCount));
    long skipped = target - file.getFilePointer();
    file.seek(target);
    return skipped;
  }

  @Override
  public void close() throws IOException {
    file.close();
  }
}

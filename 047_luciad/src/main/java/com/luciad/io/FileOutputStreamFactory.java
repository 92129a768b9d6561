package com.luciad.io;

import com.luciad.internal.io.BufferedSeekableOutputStream;
import com.luciad.internal.io.RandomAccessFileOutputStream;
import com.luciad.internal.io.SourceNames;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Output stream factory that provides output streams to write to files.</p>
 */
public class FileOutputStreamFactory implements OutputStreamFactory {
  private int bufferSize;

  /**
   * Creates a file output stream factory with a default buffer size of 128 kB.
   */
  public FileOutputStreamFactory() {
    // 128 * 1024 = 131072 bytes.
    this(128 * 1024);
  }

  /**
   * Creates a file output stream factory.
   *
   * @param aBufferSize The buffer size to use when writing files. Must be larger than zero.
   */
  public FileOutputStreamFactory(int aBufferSize) {
    setBufferSize(aBufferSize);
  }

  private void setBufferSize(int aBufferSize) {
    if (aBufferSize <= 0) {
      throw new IllegalArgumentException("Buffer size must be > 0");
    }
    bufferSize = aBufferSize;
  }

  /**
   * Returns the buffer size used by created output streams.
   *
   * @return the buffer size used by created output streams.
   */
  public int getBufferSize() {
    return bufferSize;
  }

  @Override
  public OutputStream createOutputStream(String aSourceName) throws IOException {
    try {
      // Runtime failures from path conversion or opening are rethrown as IOException so callers
      // handle a single checked type.
      String sourceName = SourceNames.toFilePath(aSourceName, true);
      OutputStream outputStream = new RandomAccessFileOutputStream(new File(sourceName));
      // Always true after the constructor check, so every stream is buffered.
      if(bufferSize > 0) {
        outputStream = new BufferedSeekableOutputStream(outputStream, bufferSize);
      }
      return outputStream;
    } catch (RuntimeException e) {
      throw new IOException(e);
    }
  }

}

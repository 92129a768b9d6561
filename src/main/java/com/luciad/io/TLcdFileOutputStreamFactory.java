package com.luciad.io;

import com.luciad.internal.io.TLinBufferedOutputStream;
import com.luciad.internal.io.TLinFileOutputStream;
import com.luciad.internal.io.TLinInputStreamFactorySupport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This factory will create a buffered file output stream, to the file names specified as the
 * factory's argument. The default buffer size is 128Kb.
 */
public class TLcdFileOutputStreamFactory implements ILcdOutputStreamFactory {
  /**
   * Always greater than 0, because setBufferSize rejects anything else.
   */
  private int fBufferSize;

  /**
   * Let constructor specify the internal factory's buffer size.
   *
   * @param aBufferSize the buffer size, must be greater than 0
   */
  public TLcdFileOutputStreamFactory(int aBufferSize) {
    // A zero or negative size fails here with IllegalArgumentException, before any stream is
    // created.
    setBufferSize(aBufferSize);
  }

  /**
   * Constructs a {@link TLcdFileOutputStreamFactory TLcdFileOutputStreamFactory} with a buffer size of 128Kb.
   */
  public TLcdFileOutputStreamFactory() {
    // 128 * 1024 = 131072 bytes.
    this(128 * 1024);
  }

  /**
   * Get the internal factory's buffer size.
   *
   * @return the buffersize
   */
  public int getBufferSize() {
    return fBufferSize;
  }

  /**
   * Set the internal factory's buffer size.
   *
   * @param aBufferSize the buffer size, must be greater than 0
   */
  private void setBufferSize(int aBufferSize) {
    if (aBufferSize <= 0) throw new IllegalArgumentException("Buffer size must be > 0");
    fBufferSize = aBufferSize;
  }

  public OutputStream createOutputStream(String aDestination) throws IOException {
    // file: URIs are converted to a file; anything else is used as a file path
    File file = TLinInputStreamFactorySupport.convertURIToFile(aDestination);
    // A null result means the destination was not a file: URI, so the raw string is used as the
    // file path.
    OutputStream delegate = (file == null)
                            ? new TLinFileOutputStream(new File(aDestination))
                            : new TLinFileOutputStream(file);

    if (fBufferSize > 0) {
      delegate = new TLinBufferedOutputStream(delegate, fBufferSize);
    }

    return delegate;
  }
}

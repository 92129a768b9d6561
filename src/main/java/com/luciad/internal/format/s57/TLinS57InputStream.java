package com.luciad.internal.format.s57;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Input stream that delegates to another input stream and carries a list of warnings.
 */
public class TLinS57InputStream
    extends InputStream {
  /**
   * The delegate must not be null, because every stream call is forwarded to it without checks.
   */
  private InputStream delegate;
  /**
   * The warnings list is stored as given, not copied. Changes the caller makes later are visible
   * through getWarnings.
   */
  private List<Exception> warnings;

  /**
   * Constructs a new S-57 input stream from an input stream.
   *
   * @param aDelegate the delegate input stream.
   * @param aWarnings the warnings of an S-57 transfer.
   */
  public TLinS57InputStream(InputStream aDelegate, List<Exception> aWarnings) {
    delegate = aDelegate;
    warnings = aWarnings;
  }

  /**
   * Returns the warnings that may have occurred while creating this S-57 input stream.
   *
   * @return the warnings.
   */
  public List<Exception> getWarnings() {
    return warnings;
  }

  /**
   * Returns the delegate input stream.
   *
   * @return the delegate input stream.
   */
  public InputStream getDelegate() {
    return delegate;
  }

  @Override
  public int available() throws IOException {
    return delegate.available();
  }

  @Override
  public void close() throws IOException {
    // Closing this stream closes the delegate.
    delegate.close();
  }

  @Override
  public void mark(int readlimit) {
    // Mark, reset and skip follow the delegate exactly, including whether marking is supported at
    // all.
    delegate.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return delegate.markSupported();
  }

  @Override
  public int read() throws IOException {
    return delegate.read();
  }

  @Override
  public int read(byte[] b) throws IOException {
    return delegate.read(b);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    return delegate.read(b, off, len);
  }

  @Override
  public void reset() throws IOException {
    delegate.reset();
  }

  @Override
  public long skip(long n) throws IOException {
    return delegate.skip(n);
  }
}

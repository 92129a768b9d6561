/*
 * Wraps an InputStream and forwards every read, skip, mark, reset, available and close call to it
 * unchanged. Alongside the stream it carries a list of exceptions chosen by the caller, so code
 * that receives the stream can reach that list through getExceptions. Nothing in the class adds to
 * the list itself.
 */
package com.luciad.internal.format.s57;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * InputStream wrapper that carries a list of exceptions along with the wrapped stream.
 */
public class ErrorCollectingInputStream extends InputStream {

  private InputStream wrappedStream;
  private List<Exception> exceptions;

  public ErrorCollectingInputStream(InputStream aStream, List<Exception> aFillOutput) {
    wrappedStream = aStream;
    // Keeps the caller's list object itself, so entries added through getExceptions appear in the
    // caller's list and the other way round.
    exceptions = aFillOutput;
  }

  public List<Exception> getExceptions() {
    return exceptions;
  }

  public InputStream getWrappedStream() {
    return wrappedStream;
  }

  public int available() throws IOException {
    return wrappedStream.available();
  }

  public void close() throws IOException {
    // Closing the wrapper closes the wrapped stream.
    wrappedStream.close();
  }

  public void mark(int readlimit) {
    wrappedStream.mark(readlimit);
  }

  public boolean markSupported() {
    return wrappedStream.markSupported();
  }

  public int read() throws IOException {
    return wrappedStream.read();
  }

  public int read(byte[] b) throws IOException {
    // Forwards to the wrapped read(byte[]) directly, not through read(byte[], int, int) of this
    // class.
    return wrappedStream.read(b);
  }

  public int read(byte[] b, int off, int len) throws IOException {
    return wrappedStream.read(b, off, len);
  }

  public void reset() throws IOException {
    wrappedStream.reset();
  }

  public long skip(long n) throws IOException {
    return wrappedStream.skip(n);
  }
}

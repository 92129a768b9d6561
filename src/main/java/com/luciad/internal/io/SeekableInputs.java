/*
 * Gives random access to the bytes of a source: a stream that already supports backward seeks and
 * knows its length is used as it is, and any other stream is read fully into memory and served
 * from a byte buffer.
 */
package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Turns the input streams of an input stream factory into seekable inputs.
 */
public final class SeekableInputs {

  /**
   * Holds only static methods, so no instance is ever made.
   */
  private SeekableInputs() {
  }

  /**
   * Returns a seekable input over the given stream. A stream that can seek backwards is returned as
   * it is; any other stream is read into memory and closed, so that every position can be reached.
   *
   * @param aInputStream   the stream, as created by the factory for the source
   * @param aStreamFactory the factory that created the stream
   * @param aSourceName    the source name that the stream was created for
   * @return a seekable input that reads the bytes of the source
   * @throws IOException if the stream cannot be read
   */
  public static ILinSeekableInputStream create(InputStream aInputStream, ILcdInputStreamFactory aStreamFactory, String aSourceName) throws IOException {
    // All three conditions are needed: backward seeks for random access, and a length that is not
    // negative because a negative length means the size is unknown; such a stream is returned
    // unclosed and stays the caller's to close.
    if (aInputStream instanceof ILinSeekableInputStream seekable && seekable.canSeekBackwards() && seekable.length() >= 0) {
      return seekable;
    }
    // The try-with-resources closes the original stream on success and on failure, since from here
    // on the caller only gets the in-memory copy.
    try (aInputStream) {
      byte[] bytes = aInputStream.readAllBytes();
      // The whole source is held in one array, so it must fit in memory.
      return new TLinByteBufferSeekableStream(new ByteBuffer[]{ByteBuffer.wrap(bytes)});
    } catch (IOException e) {
      // The source name and factory go into the message so the caller can tell which input failed;
      // the original exception is kept as the cause.
      throw new IOException("Could not read " + aSourceName + " from " + aStreamFactory, e);
    }
  }
}

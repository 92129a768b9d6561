package com.luciad.internal.io;

import com.luciad.io.OutputStreamFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Retrieves {@link OutputStream} instances from a single stream. All the retrieved streams will be the same instance,
 * with the stream pointer position at the end of the previous use of a stream created by this class.  Note that it is
 * up to the caller to make sure that the streams don't overwrite each other.
 */
public class SingleStreamFactory implements OutputStreamFactory {

  private final OutputStream stream;

  /**
   * Creates a new {@link SingleStreamFactory} with the given {@code stream}.
   *
   * @param stream Underlying stream to retrieve streams from.
   */
  public SingleStreamFactory(OutputStream stream) {
    // Wrapped once here, so every retrieved stream is this single wrapper instance.
    this.stream = new NonClosingOutputStream(stream);
  }

  @Override
  public OutputStream createOutputStream(String aId) throws IOException {
    // aId is ignored. Successive callers append, in order, to the same stream.
    return stream;
  }

}

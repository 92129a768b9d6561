package com.luciad.internal.fusion.core.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream with a {@link #finish()} method that needs to be called  if the data to be written is complete.
 */
public abstract class FinishableOutputStream extends FilterOutputStream {
  /**
   * Initializes a new {@code FinishableOutputStream} writing to the specified stream.
   * @param aOutputStream the stream to write to.
   */
  public FinishableOutputStream( OutputStream aOutputStream ) {
    // FilterOutputStream.close never calls finish, so finish must be called before closing, or
    // held-back data is not written.
    super( aOutputStream );
  }

  /**
   * When this method is called the input data source has finished providing the data.
   */
  public abstract void finish() throws IOException;
}

package com.luciad.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for the design pattern Factory Method.
 * This interface defines a new operation {@link #createOutputStream
 * createOutputStream} which creates an object of type {@link OutputStream} that will have the given
 * destination specified by the string argument. A stream factory is used to provide
 * different writers with different types of output streams.
 * @see com.luciad.io.ILcdInputStreamFactory
 */
public interface ILcdOutputStreamFactory {

  /**
   * Creates an object of type {@link OutputStream} that will have the given destination specified by the string argument.
   *
   * @param aFileName the file path to the {@link java.io.File}
   */
  public OutputStream createOutputStream( String aFileName ) throws IOException;
}

package com.luciad.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for the design pattern Factory Method.
 * This interface defines a new operation {@link #createInputStream
 * createInputStream}, which creates an object of type {@link java.io.InputStream} that will have the given
 * destination specified by the string argument. A stream factory is used to provide
 * different readers with different types of input streams.
 * <p/>
 * When the destination is a {@link java.io.File} stream, it can be specified as a platform-dependent filename String
 * ('/tmp/my_map.lef' or 'd:/files/my_map.lef' for example) or as an URI-styled filename string ('file:/tmp/my_map.lef' for example).
 * @see com.luciad.io.ILcdInputStreamFactoryCapable
 */
public interface ILcdInputStreamFactory {

  /**
   * Creates an object of type {@link java.io.InputStream} that will have the given destination specified by the string argument.
   *
   * @param aFileName a String describing the path to the {@link java.io.File}.
   * @return an {@link java.io.InputStream} that points to the desired location
   * @throws java.io.IOException is thrown when it is not possible to create the {@link java.io.InputStream} towards the given destination
   */
  public InputStream createInputStream( String aFileName ) throws IOException;
}

package com.luciad.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An object that can be used to create an {@code InputStream} for a source name,
 * for example to load data from a URL or filename.
 */
public interface ILcdInputStreamFactory
{

  /**
   * Returns whether this factory is capable of creating an InputStream for the given source name without running the risk of throwing an
   * exception. If <code>false</code>, calling the createInputStream method is likely not to succeed.
   * <p/>
   * Default implementation simply returns <code>true</code>.
   *
   * @param aSourceName A source name, it can for example be a filename or URL.
   * @return <code>true</code> if this factory is likely to succeed in creating an InputStream, <code>false</code> otherwise.
   */
  default boolean canCreateInputStream( String aSourceName )
  {
    // Returning true means a composite factory always tries this factory; implementations that
    // cannot handle every name should override this.
    return true;
  }

  /**
   * Creates an input stream that corresponds to the given source name.
   *
   * @param aSourceName A source name, it can for example be a filename or URL.
   *
   * @return The input stream.
   *
   * @throws IOException The exception is thrown when the input stream could not be created.
   */
  InputStream createInputStream( String aSourceName ) throws IOException;

}

package com.luciad.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Interface for a factory that can create output streams from destination names.</p>
 */
public interface OutputStreamFactory {
  /**
   * <p>Creates an output stream using the given destination name. If the factory succeeds
   * creating an output stream, the output stream must be closed.</p>
   *
   * <p>Clients should at least be able to use this method as follows:</p>
   *
   * <pre>{@code
   * public void someMethod(OutputStreamFactory aFactory, String aSource) {
   *   OutputStream outputStream = null;
   *   try {
   *     outputStream = aFactory.createOutputStream(aSource);
   *     // Handle the output stream here.
   *     // ...
   *   } catch (IOException e) {
   *     // An exception occurred, so failed to create an output stream.
   *   } finally {
   *     if (outputStream != null) { outputStream.close();}
   *   }
   * }
   * }</pre>
   *
   * @param aDestination the destination to write to
   * @return the output stream
   *
   * @throws IOException if the factory encountered an error while trying to create an
   *         output stream for the given destination.
   */
  OutputStream createOutputStream(String aDestination) throws IOException;
}

package com.luciad.internal.format.jpeg2000;

import java.io.IOException;

/**
 * Creates readers for JPEG2000 resources.
 */
public interface Jpeg2000Provider extends com.luciad.util.Service {

  /**
   * Create a new <code>Jpeg2000Reader</code>.
   *
   * @param aResourceName the name of the resource to be read.
   * @return the new reader.
   * @throws java.io.IOException if an I/O error occurs.
   */
  public Jpeg2000Reader open(String aResourceName) throws IOException;

}

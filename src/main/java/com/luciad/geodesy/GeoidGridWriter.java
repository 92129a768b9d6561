package com.luciad.geodesy;

import java.io.IOException;

/**
 * <p>
 * Strategy for writing a converted geoid height grid.
 * </p>
 *
 */
interface GeoidGridWriter {

  /**
   * Checks if the grid can be handled by this writer.
   *
   * @param aSrcGrid grid to convert
   * @param aDestGridFile destination of this conversion
   * @return true if this grid is supported; false otherwise.
   */
  boolean isSupported(GeoidGrid aSrcGrid, String aDestGridFile);

  /**
   * Write the grid.
   *
   * @param aSrcGrid grid to convert
   * @param aDestGridFile destination of this conversion
   * @throws IOException if an error occurs
   * @throws InterruptedException if the thread is interrupted
   */
  public void writeTo(GeoidGrid aSrcGrid, String aDestGridFile) throws IOException, InterruptedException;

}

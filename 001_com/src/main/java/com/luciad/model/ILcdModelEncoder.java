package com.luciad.model;

import java.io.IOException;
import java.io.Serializable;

/**
 * Super interface for encoders for a specific data format.
 */
public interface ILcdModelEncoder extends Serializable {

  /**
   * Exports the provided model to the provided path.
   * @param aModel the model to be exported
   * @param aPath path to export to.
   * @throws IllegalArgumentException in case the provided model cannot be exported.
   * @throws IOException in case of an I/O error.
   */
  public void export(ILcdModel aModel, String aPath) throws IllegalArgumentException, IOException;

}

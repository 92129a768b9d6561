package com.luciad.model;

import java.io.IOException;

/**
 * An interface for encoders that can encode a <code>ILcdModelReference</code>.
 *
 */
public interface ILcdModelReferenceEncoder {

  /**
   * Encodes the given model reference to the given data source.
   *
   * @param aModelReference the model reference to encode.
   * @param aSourceName     the data source name pointing to the location where to write the model
   *                        reference to.
   * @throws IOException when an I/O error occurred during encoding.
   */
  void save(ILcdModelReference aModelReference, String aSourceName) throws IOException;

}

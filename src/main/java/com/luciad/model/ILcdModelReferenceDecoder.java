package com.luciad.model;

import java.io.IOException;

/**
 * An interface for decoders that can decode model references from a data source name.
 */

public interface ILcdModelReferenceDecoder {

  /**
   * Decodes a model reference from the given data source.
   *
   * @param aSourceName the data source name pointing to the location from where to decode the model
   *                    reference.
   * @return the model reference decoded from the given data source name. <code>null</code> when no
   * reference can be constructed from the given source.
   * @throws IOException when an I/O error occurred during decoding.
   */
  ILcdModelReference decodeModelReference(String aSourceName) throws IOException;

  /**
   * Decodes a model reference from the given data source.
   *
   * @param aSourceName the data source name pointing to the location from where to decode the model
   *                    reference.
   * @return the model reference decoded from the given data source name.
   * @throws IOException when an I/O error occurred during decoding, or when no model reference
   *                     could be decoded from the given name (a null was returned).
   */
  default ModelReferenceHolder decodeReferenceChecked(String aSourceName) throws IOException {
    ILcdModelReference reference = decodeModelReference(aSourceName);
    // Turns a null reference into an IOException, so callers of this method never get null back.
    if (reference == null) {
      throw new IOException("Failed to decode model reference for data source: " + aSourceName);
    }
    // The source name is included in the exception message so the failing source can be
    // identified.
    return new ModelReferenceHolder(reference);
  }
}

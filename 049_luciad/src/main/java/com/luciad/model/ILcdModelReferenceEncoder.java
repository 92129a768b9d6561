package com.luciad.model;

import java.io.IOException;

/**
 * This class saves the geo-reference of an ILcdModelReference object to a
 * file.
 * @see ILcdModelReference
 * @see ILcdModelReferenceParser
 * @see ILcdModelReferenceDecoder
 *
 */
public interface ILcdModelReferenceEncoder {

  /**
   * Saves the specified ILcdModelReference object to the specified filename.
   * @param aModelReference the reference object to save to file.
   * @param aSourceToReference the reference source without any reference to
   *                           the defined model.
   * @throws IOException if the model reference can not be saved.
   */
  public void save(ILcdModelReference aModelReference, String aSourceToReference)
      throws IOException;

}

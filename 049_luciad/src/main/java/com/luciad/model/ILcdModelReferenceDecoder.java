package com.luciad.model;

import java.io.IOException;

/**
 * This class can create an ILcdModelReference from a specified string.
 * @see ILcdModelReference
 * @see ILcdModelReferenceParser
 * @see ILcdModelReferenceEncoder
 *
 */
public interface ILcdModelReferenceDecoder {

  /**
   * Creates an ILcdModelReference object out of the specified string.
   * @param aString the String representation of the geo-referencing.
   * @return an ILcdModelReference object.
   * @throws IOException if an ILcdModelReference could not be created.
   */
  public ILcdModelReference decodeModelReference(String aString) throws IOException;

}

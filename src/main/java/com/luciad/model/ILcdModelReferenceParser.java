package com.luciad.model;

import java.text.ParseException;

/**
 * This interface parses an ILcdModelReference from a specified string.
 * The parsed string must be formatted in a specified format.
 * @see ILcdModelReference
 * @see ILcdModelReferenceDecoder
 *
 */
public interface ILcdModelReferenceParser {

  /**
   * Returns an ILcdModelReference parsed from the specified string
   * <code>aModelReferenceAsString</code>.
   * @param aModelReferenceAsString a string representation of the model reference.
   * @return an ILcdModelReference parsed from the specified string
   *         <code>aModelReferenceAsString</code>.
   * @throws ParseException if the string could not be parsed.
   */
  public ILcdModelReference parseModelReference(String aModelReferenceAsString)
      throws ParseException;

}

package com.luciad.view;

import java.text.ParseException;

/**
 * Parses XY world references from their string form.
 *
 * @see ILcdXYWorldReferenceFormatter
 */
public interface ILcdXYWorldReferenceParser {

  /**
   * From text previously provided by {@link ILcdXYWorldReferenceFormatter#formatXYWorldReference(ILcdXYWorldReference)},
   * return an XY reference.
   *
   * @param aInputString Non-null string that was provided when a parseable XY reference was available.
   * @return A non-null xy reference
   * @throws ParseException If the string cannot be parsed into an XY reference.
   */
  ILcdXYWorldReference parseXYWorldReference( String aInputString )
      throws ParseException;
}

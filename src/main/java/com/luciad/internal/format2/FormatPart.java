package com.luciad.internal.format2;

import java.text.DecimalFormatSymbols;

/**
 * One element of a pattern; the parts of a pattern are formatted in order and concatenated.
 */
abstract class FormatPart {

  /**
   * Repesentation for pair of values
   */
  public abstract String format(DmsValue aLonDVSurrogate, DmsValue aLatDVSurrogate);

  /**
   * Representation for one value
   */
  public abstract String format(DmsValue aDmsValue);

  /**
   * Tests if this part can represent a number (and thus create an ambiguity with the group separator)
   */
  public abstract boolean hasNumber(DecimalFormatSymbols aSymbols);
}

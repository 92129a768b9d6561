package com.luciad.model;

import java.text.ParseException;

/**
 * This class is responsible for parsing {@link ILcdModelReference} instances from strings.
 */
public interface ModelReferenceParser {
  /**
   * Extracts a {@link ILcdModelReference} from a string.
   *
   * @param aString a string.
   * @return a model reference.
   * @throws ParseException if the string cannot be parsed.
   */
  ILcdModelReference parseReference(String aString) throws ParseException;
}

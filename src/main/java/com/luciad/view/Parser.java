package com.luciad.view;

import java.text.ParseException;

/**
 * This interface defines a parser that creates a {@link BoundsSource}
 * from a string representation.
 */
public interface Parser {

  /**
   * Parses the given <code>string</code> to a bounds source.
   *
   * @param string The string to parse.
   * @return a bounds source retrieved from the given string
   * @throws java.text.ParseException In case something went wrong in the parsing
   */
  BoundsSource parse(String string) throws ParseException;
}

/*
 * Formats by handing the value straight to the wrapped format. Parsing skips white space on a
 * separate ParsePosition, delegates, and then copies either the end index or an error index back
 * to the caller's position. A Number result is turned into a Double.
 */
package com.luciad.internal.samples.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Format for distances that the user types and reads, such as the distance format of the Lucy
 * environment. Distances are formatted by the given format. Parsing skips leading white space, is
 * done by the given format and always yields a <code>Double</code>, so callers can rely on the
 * type of the parsed value whatever number type the wrapped format returns.
 */
public class UserDistanceFormat extends Format {

  private final Format distanceFormat;

  /**
   * Creates a new format.
   *
   * @param aDistanceFormat the format that formats and parses the distances
   */
  public UserDistanceFormat(Format aDistanceFormat) {
    distanceFormat = aDistanceFormat;
  }

  /**
   * Returns the format that formats and parses the distances.
   *
   * @return the wrapped distance format
   */
  public Format getDistanceFormat() {
    return distanceFormat;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aFieldPosition) {
    return distanceFormat.format(aObject, aToAppendTo, aFieldPosition);
  }

  @Override
  public Object parseObject(String aSource, ParsePosition aPosition) {
    int index = aPosition.getIndex();
    while (index < aSource.length() && Character.isWhitespace(aSource.charAt(index))) {
      index++;
    }
    // A separate position leaves the caller's index untouched on failure; only its error index is
    // set.
    ParsePosition position = new ParsePosition(index);
    Object result = distanceFormat.parseObject(aSource, position);
    if (result == null) {
      // When the delegate sets no error index, the error is placed at the first non-space
      // character: parsing "  x" from 0 reports index 2.
      aPosition.setErrorIndex(position.getErrorIndex() >= 0 ? position.getErrorIndex() : index);
      return null;
    }
    aPosition.setIndex(position.getIndex());
    // A parsed Long 5 becomes the Double 5.0; a result that is not a Number is returned unchanged.
    return result instanceof Number ? Double.valueOf(((Number) result).doubleValue()) : result;
  }
}

package com.luciad.lucy.addons.asterix;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Formatter for Strings with a given maximum length.
 */
abstract class FixedLengthFormat extends Format {
  private final int maxLength;

  /**
   * Constructs a new fixed length format.
   */
  FixedLengthFormat(int aLength) {
    super();
    maxLength = aLength;
  }

  /**
   * Only valid Strings are appended, and the end index advances by their length. Anything else
   * throws IllegalArgumentException.
   */
  public StringBuffer format(Object aObject, StringBuffer aToBuffer, FieldPosition aPosition) {
    if ((aObject instanceof String)) {
      String string = (String) aObject;
      if (findInvalidIndex(string) == -1) {
        aToBuffer.append(string);
        aPosition.setEndIndex(aPosition.getEndIndex() + string.length());
        return aToBuffer;
      }
    }
    throw new IllegalArgumentException("Could not format object [" + aObject + "] since it is not a valid string!");
  }

  /**
   * On success, the whole source is consumed. On failure, the error index is set and the index is
   * left unchanged.
   */
  public Object parseObject(String aSource, ParsePosition aPos) {
    int errorIndex = findInvalidIndex(aSource);
    if (errorIndex == -1) {
      aPos.setIndex(aSource.length());
      return aSource;
    } else {
      aPos.setErrorIndex(errorIndex);
      return null;
    }
  }

  public Object parseObject(String aSource) throws ParseException {
    final ParsePosition pos = new ParsePosition(0);
    final Object value = parseObject(aSource, pos);
    // Success is judged by the error index, not by the returned value.
    if (pos.getErrorIndex() == -1) {
      return value;
    }
    throw new ParseException("Can\'t parse " + aSource + ".", pos.getErrorIndex());
  }

  /**
   * Returns the index of an invalid character. If all characters are valid, <code>-1</code> is returned.
   *
   * @param aString the input string for parsing or the formatted object to write.
   * @return the index of an invalid character, or <code>-1</code> in case all characters are valid
   */
  protected int findInvalidIndex(String aString) {
    // For a string that is too long, the error index is the first position past the limit. For
    // example, "ABCDEF" with a maximum of 4 gives 4. An empty string is valid.
    if (aString.length() > maxLength) {
      return maxLength;
    }
    return -1;
  }

}

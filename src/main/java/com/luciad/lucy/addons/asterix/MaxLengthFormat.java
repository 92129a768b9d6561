package com.luciad.lucy.addons.asterix;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Format which has an maximum length
 */
abstract class MaxLengthFormat
    extends Format {

  private final int maxLength;

  MaxLengthFormat(int a_maxLength) {
    maxLength = a_maxLength;
  }

  /**
   * Only strings that pass validate are appended. Anything else, including non-strings and null,
   * throws IllegalArgumentException.
   */
  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if (aObject instanceof String) {
      String stringObject = (String) aObject;
      if (validate(stringObject) == -1) {
        // valid
        aStringBuffer.append(stringObject);
        aFieldPosition.setEndIndex(aFieldPosition.getEndIndex() + stringObject.length());
        return aStringBuffer;
      }
    }
    throw new IllegalArgumentException("Could not format object [" + aObject + "] since it is not a valid string!");
  }

  @Override
  public Object parseObject(String aSource, ParsePosition aPosition) {
    int validationStatus = validate(aSource);
    if (validationStatus == -1) {
      // On success the whole source counts as consumed, so the index moves to its end regardless
      // of the starting position.
      aPosition.setIndex(aSource.length());
      return aSource;
    }
    // The error index is the offending position, which is maxLength for text that is too long. For
    // example, "ABCDE" with a maximum of 3 reports 3.
    aPosition.setErrorIndex(validationStatus);
    return null;
  }

  @Override
  public Object parseObject(String aSource) throws ParseException {
    ParsePosition pp = new ParsePosition(0);
    Object result = parseObject(aSource, pp);
    // An error index of -1 means success. Any other value becomes the offset of the
    // ParseException.
    if (pp.getErrorIndex() == -1) {
      return result;
    } else {
      throw new ParseException("Can't parse " + aSource + ".", pp.getErrorIndex());
    }
  }

  /**
   * Checks if the given {@link String} value is valid using this validator.
   *
   * @param aValue the value
   *
   * @return The position in aValue where an error was detected or -1 if the value is valid.
   */
  protected int validate(String aValue) {
    // Text exactly maxLength long is valid, and the empty string always passes.
    if (aValue.length() > maxLength) {
      return maxLength;
    } else {
      return -1;
    }
  }

}

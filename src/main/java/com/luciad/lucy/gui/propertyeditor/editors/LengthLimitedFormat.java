/*
 * Identity Format for strings of bounded length: format appends the string, and parseObject
 * returns it unchanged; both refuse lengths outside the bounds.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * <code>Format</code> that only accepts strings whose length lies between the specified minimum
 * and maximum length.
 */
class LengthLimitedFormat extends Format {

  private final int minLength;
  private final int maxLength;

  public LengthLimitedFormat(int aMinLength, int aMaxLength) {
    // Bounds are inclusive; a minimum equal to the maximum allows exactly one length.
    if (aMinLength < 0 || aMaxLength < 0 || aMaxLength < aMinLength) {
      throw new IllegalArgumentException("Illegal minimun (" + aMinLength +
                                         ") or maximum (" + aMaxLength + ") number of characters.");
    }
    minLength = aMinLength;
    maxLength = aMaxLength;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // Non-strings and out-of-range strings throw, which is how FormatValidityFilter rejects them.
    if (!(aObject instanceof String) || validateLength((String) aObject) != -1) {
      throw new IllegalArgumentException("Could not format object [" + aObject +
                                         "] since it is not a valid string");
    } else {
      aStringBuffer.append((String) aObject);
      aFieldPosition.setEndIndex(aFieldPosition.getEndIndex() + ((String) aObject).length());
    }
    return aStringBuffer;
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    // On success the whole string is consumed; on failure the error index marks where the length
    // went wrong.
    int mismatch = validateLength(aString);
    if (mismatch == -1) {
      aParsePosition.setIndex(aString.length());
      return aString;
    } else {
      aParsePosition.setErrorIndex(mismatch);
      return null;
    }
  }

  private int validateLength(String aString) {
    if (aString.length() < minLength) {
      // Too short: the error index is the string's length; for example, "ab" with minimum 3 gives
      // 2.
      return aString.length();
    } else if (aString.length() > maxLength) {
      // Too long: the error index is maxLength + 1; for example, "abcde" with maximum 3 gives 4.
      return maxLength + 1;
    }
    return -1;
  }

  @Override
  public Object parseObject(String aString) throws ParseException {
    // Format.parseObject(String) fails when nothing is consumed, which an empty string always
    // causes, so empty input is handled here and accepted only when the minimum is 0.
    if ("".equals(aString)) {
      if (minLength == 0) {
        return "";
      } else {
        throw new ParseException("An empty string can't be parsed by this Format.", 0);
      }
    }
    return super.parseObject(aString);
  }
}

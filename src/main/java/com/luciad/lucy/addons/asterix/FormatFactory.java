/*
 * Supplies java.text.Format instances that validate ASTERIX item values: strings limited in length
 * and character set, and integers limited to the range 0 to a maximum. Each factory method builds
 * one validating format and, when asked, wraps it in NullableFormat. The string formats share
 * AbstractStringFormat, where subclasses override findErrorIndex to report the first bad index or
 * -1, and format and both parseObject methods depend on that single check.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.samples.lucy.e.IntegerFormat;
import com.luciad.internal.samples.lucy.text.NullableFormat;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Defines the Formats for the ASTERIX items.
 */
class FormatFactory {
  public static Format createLatin1Format(int aMaxNbOfChars, boolean aNullable) {
    return makeNullable(new Latin1StringFormat(aMaxNbOfChars), aNullable);
  }

  public static Format createIntegerFormat(int aMaxValue, boolean aNullable) {
    return makeNullable(new BoundedIntegerFormat(aMaxValue), aNullable);
  }

  public static Format createAlphanumericFormat(int aMaxNbOfChars, boolean aNullable) {
    return makeNullable(new AlphanumericStringFormat(aMaxNbOfChars), aNullable);
  }

  /**
   * When aNullable is false, the validating format is returned unwrapped.
   */
  private static Format makeNullable(Format aFormat, boolean aNullable) {
    if (aNullable) {
      return new NullableFormat(aFormat);
    }
    return aFormat;
  }

  private static abstract class AbstractStringFormat extends Format {
    private final int maxNbOfChars;

    AbstractStringFormat(int aMaxNbOfChars) {
      maxNbOfChars = aMaxNbOfChars;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      // Non-strings and invalid strings throw IllegalArgumentException. A valid string is appended
      // unchanged, and the field end index moves forward by its length.
      if (obj instanceof String) {
        String string = (String) obj;
        if (findErrorIndex(string) == -1) {
          toAppendTo.append(string);
          pos.setEndIndex(pos.getEndIndex() + string.length());
          return toAppendTo;
        }
      }
      throw new IllegalArgumentException("Could not format object [" + obj + "] since it is not a valid string!");
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // On success the whole source is consumed (the index is set to its length) and returned as
      // is. On failure the error index marks the first bad position and null is returned.
      int errorIndex = findErrorIndex(source);
      if (errorIndex == -1) {
        pos.setIndex(source.length());
        return source;
      }
      pos.setErrorIndex(errorIndex);
      return null;
    }

    @Override
    public Object parseObject(String source) throws ParseException {
      ParsePosition pos = new ParsePosition(0);
      Object value = parseObject(source, pos);
      // Turns the position-based error into a ParseException that carries the same offset.
      if (pos.getErrorIndex() == -1) return value;
      else throw new ParseException("Can't parse " + source + ".", pos.getErrorIndex());
    }

    protected int findErrorIndex(String aString) {
      // An over-long string reports maxNbOfChars as its error index: with a maximum of 3, "ABCD"
      // fails at index 3, the first character past the limit. An empty string always passes.
      if (aString.length() > maxNbOfChars) {
        return maxNbOfChars;
      }
      return -1;
    }
  }

  static class Latin1StringFormat extends AbstractStringFormat {
    Latin1StringFormat(int aMaxNbOfChars) {
      super(aMaxNbOfChars);
    }

    @Override
    protected int findErrorIndex(String aString) {
      // Characters are checked before length, so a bad character is reported even in an over-long
      // string. Any char with code 256 or more lies outside Latin-1.
      for (int i = 0; i < aString.length(); i++) {
        if (aString.charAt(i) >= 256) {
          return i;
        }
      }
      return super.findErrorIndex(aString);
    }
  }

  static class AlphanumericStringFormat extends AbstractStringFormat {
    AlphanumericStringFormat(int aMaxNbOfChars) {
      super(aMaxNbOfChars);
    }

    @Override
    protected int findErrorIndex(String aString) {
      // Only uppercase A to Z, digits and space pass; for example, "AB c" fails at index 3 because
      // lowercase letters are rejected.
      for (int i = 0; i < aString.length(); i++) {
        if (!isAllowedChar(aString.charAt(i))) {
          return i;
        }
      }
      
      return super.findErrorIndex(aString);
    }

    private boolean isAllowedChar(char aChar) {
      return (aChar >= 'A' && aChar <= 'Z') || (aChar >= '0' && aChar <= '9') || aChar == ' ';
    }
  }

  static class BoundedIntegerFormat extends IntegerFormat {
    private int maxValue;

    BoundedIntegerFormat(int aMaxValue) {
      maxValue = aMaxValue;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      if (obj instanceof Integer) {
        int value = (Integer) obj;
        // The valid range is 0 to maxValue inclusive; for example, with a maximum of 4095, the
        // value 4095 formats, while 4096, -1 and non-Integer objects throw.
        if (isInRange(value)) {
          return super.format(obj, toAppendTo, pos);
        }
      }
      throw new IllegalArgumentException("Could not format object [" + obj + "] since it is not a valid Integer!");
    }

    @Override
    public Object parseObject(String source) throws ParseException {
      Object result = super.parseObject(source);
      // Results from the superclass parse that are not Integers or fall out of range become a
      // ParseException at offset 0.
      if (result instanceof Integer && isInRange((Integer) result)) {
        return result;
      }
      throw new ParseException("This int " + result + " is too large! Max value is " + maxValue, 0);
    }

    private boolean isInRange(Integer aInteger) {
      return aInteger >= 0 && aInteger <= maxValue;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      int originalIndex = pos.getIndex();
      Object result = super.parseObject(source, pos);
      if (result instanceof Integer && isInRange((Integer) result)) {
        return result;
      } else {
        // A rejected value leaves pos where parsing started, with the error index at the same
        // offset, so callers see a failed parse that consumed nothing.
        pos.setIndex(originalIndex); // reset position and set error index
        pos.setErrorIndex(originalIndex);
        return null;
      }
    }
  }
}

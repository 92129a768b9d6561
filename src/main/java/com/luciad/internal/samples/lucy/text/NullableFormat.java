/*
 * Maps null to an empty string and blank text back to null, and hands every other value to the
 * wrapped format. Both parse methods treat text that is only white space as empty.
 */
package com.luciad.internal.samples.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Format for values that may be <code>null</code>: <code>null</code> is formatted as an empty
 * string, and an empty (or blank) string is parsed as <code>null</code>. All other values are
 * formatted and parsed by the given format.
 */
public class NullableFormat extends Format {

  private final Format delegate;

  /**
   * Creates a new format.
   *
   * @param aDelegate the format for the values that are not <code>null</code>
   */
  public NullableFormat(Format aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aFieldPosition) {
    if (aObject == null) {
      // Nothing is appended; the buffer is returned unchanged.
      return aToAppendTo;
    }
    return delegate.format(aObject, aToAppendTo, aFieldPosition);
  }

  @Override
  public Object parseObject(String aSource, ParsePosition aPosition) {
    // Only the text from the position onward counts: for "12   " at index 2 the rest is blank, so
    // the result is null.
    if (aSource.substring(aPosition.getIndex()).trim().isEmpty()) {
      // Moving the index to the end marks the blank rest as consumed, so callers see a successful
      // parse and not an error.
      aPosition.setIndex(aSource.length());
      return null;
    }
    return delegate.parseObject(aSource, aPosition);
  }

  /**
   * Parses the whole string; an empty or blank string gives <code>null</code>, where
   * {@link Format#parseObject(String)} would reject a parse that yields <code>null</code>.
   */
  @Override
  public Object parseObject(String aSource) throws ParseException {
    // trim makes a string of only white space also give null; any other text goes through the
    // position-based parse above.
    if (aSource.trim().isEmpty()) {
      return null;
    }
    return super.parseObject(aSource);
  }
}

/*
 * Static factory for string formats. The flag picks either the plain string format or a subclass
 * that answers the empty string itself and otherwise delegates to the plain one.
 */
package com.luciad.internal.samples.lucy.e;

import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Creates the text formats that the text fields of Lucy use.
 */
public final class TextFormats {

  private TextFormats() {
  }

  /**
   * Creates a format that formats and parses strings as they are.
   *
   * @param aAcceptEmptyValues true when the empty string is a valid value; otherwise parsing an
   *                           empty string fails
   * @return the format
   */
  public static Format createStringFormat(boolean aAcceptEmptyValues) {
    // With true, parsing "" returns "" from either parseObject overload. With false, the empty
    // string is handed to the plain format.
    return aAcceptEmptyValues ? new EmptyAcceptingStringFormat() : new StringFormat();
  }

  /**
   * A string format that also parses the empty string, to the empty string.
   */
  private static class EmptyAcceptingStringFormat extends StringFormat {

    @Override
    public Object parseObject(String aSource, ParsePosition aPosition) {
      // Returns before the parse position is touched, so the position still shows that nothing was
      // consumed.
      if (aSource.isEmpty()) {
        return "";
      }
      return super.parseObject(aSource, aPosition);
    }

    @Override
    public Object parseObject(String aSource) throws ParseException {
      // Format.parseObject(String) rejects a parse that consumed nothing, which an empty string
      // always is.
      if (aSource.isEmpty()) {
        return "";
      }
      return super.parseObject(aSource);
    }
  }
}

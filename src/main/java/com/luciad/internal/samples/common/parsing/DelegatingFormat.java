package com.luciad.internal.samples.common.parsing;

import java.text.AttributedCharacterIterator;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A wrapper for a <code>Format</code> instance, except that this wrapper will check that the pattern
 * was matched completely while parsing. By default the delegate <code>format</code> can match only a part
 * of the source string.
 */
public class DelegatingFormat extends Format {

  private final Format delegate;

  public DelegatingFormat(Format aFormat) {
    delegate = aFormat;
  }

  public Format getDelegateFormat() {
    return delegate;
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    return delegate.format(obj, toAppendTo, pos);
  }

  @Override
  public AttributedCharacterIterator formatToCharacterIterator(Object obj) {
    return delegate.formatToCharacterIterator(obj);
  }

  /**
   * Implement the base class's parsing method so that it fails when only a part of the
   * <code>source</code> string matches the pattern.
   *
   * @param source A string, part of which will be parsed.
   * @param pos Reporting: Whether the operation succeeded or not, the <code>pos</code> object will tell the end of the part that was
   * parsable; in case of error, it will additionally describe where the error occured.
   * @return The parsed object (if parse was successful) or <b>null</b> (if not).
   */
  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // Kept so the position can be rewound when the delegate matched only a prefix.
    int lInitialIndex = pos.getIndex();
    Object lResult = delegate.parseObject(source, pos);

    // Did the delegate parsing have an error?
    if (pos.getErrorIndex() != -1) {
      return null;
    }

    // The previous format has parsed a part of the source, but not the complete source
    if (pos.getIndex() < source.length()) {
      // The error is reported where matching stopped, e.g. "12ab" with a number delegate gives
      // error index 2 and index 0 again.
      pos.setErrorIndex(pos.getIndex());
      pos.setIndex(lInitialIndex);
      return null;
    }

    return lResult;
  }

  @Override
  public Object parseObject(String source) throws ParseException {
    // Always parses from index 0, so the whole string must match.
    ParsePosition lPos = new ParsePosition(0);
    Object lResult = parseObject(source, lPos);
    if (lPos.getErrorIndex() == -1) {
      return lResult;
    } else {
      // The message is empty; only the error offset is reported.
      throw new ParseException("", lPos.getErrorIndex());
    }
  }
}

/*
 * Wraps a delegate Format with two conversion functions: format converts the value and then
 * delegates, parseObject delegates and then converts the result back. A parse that yields null is
 * returned as null without calling the reverse function.
 */
package com.luciad.internal.samples.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.function.Function;

/**
 * {@link Format} that formats and parses values of one type through a format for another type: a value is
 * converted before it is handed to the wrapped format, and a parsed result is converted back.
 *
 * @param <A> The type of the values this format formats and parses.
 * @param <B> The type of the values the wrapped format formats and parses.
 */
public class ConvertingFormat<A, B> extends Format {

  private final Format fDelegate;
  private final Function<A, B> fToDelegateValue;
  private final Function<B, A> fFromDelegateValue;

  /**
   * @param aDelegate          The format that does the formatting and parsing.
   * @param aToDelegateValue   Converts a value to the value the delegate formats.
   * @param aFromDelegateValue Converts a value the delegate parsed back.
   */
  public ConvertingFormat(Format aDelegate, Function<A, B> aToDelegateValue, Function<B, A> aFromDelegateValue) {
    fDelegate = aDelegate;
    fToDelegateValue = aToDelegateValue;
    fFromDelegateValue = aFromDelegateValue;
  }

  @Override
  @SuppressWarnings("unchecked")
  public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPosition) {
    // The cast is unchecked, so the conversion function gets the object as it was passed. With a
    // Double delegate and Integer::doubleValue, formatting 3 formats 3.0 in the delegate's
    // pattern.
    return fDelegate.format(fToDelegateValue.apply((A) aObject), aToAppendTo, aPosition);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object parseObject(String aSource, ParsePosition aPosition) {
    Object parsed = fDelegate.parseObject(aSource, aPosition);
    // A failed parse leaves the position's error index set; there is nothing to convert then.
    if (parsed == null) {
      return null;
    }
    // With Double::intValue as the reverse function, a parsed 2.0 is returned as 2.
    return fFromDelegateValue.apply((B) parsed);
  }
}

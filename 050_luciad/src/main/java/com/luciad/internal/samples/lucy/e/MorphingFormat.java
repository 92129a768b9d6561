package com.luciad.internal.samples.lucy.e;

import com.luciad.util.morph.Morpher;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Wraps a standard {@link Format} to provide a version where parsing and formatting works
 * for different data types, according to the specified {@link Morpher} functions.
 *
 *
 */
public final class MorphingFormat<T, S> extends Format {

  private final Format delegate;
  private final Morpher<T, S> toDelegate;
  private final Morpher<S, T> fromDelegate;

  public MorphingFormat(Format aDelegate,
                        Morpher<T, S> aToDelegate,
                        Morpher<S, T> aFromDelegate) {
    delegate = aDelegate;
    toDelegate = aToDelegate;
    fromDelegate = aFromDelegate;
  }

  /**
   * Overridden so the one-argument parse also morphs its result.
   */
  public Object parseObject(String source) throws ParseException {
    return fromDelegate.morph( (S) delegate.parseObject( source ) );
  }

  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    // Unchecked cast: an obj of the wrong type fails inside the morpher or with a
    // ClassCastException.
    return delegate.format( toDelegate.morph( (T) obj ), toAppendTo, pos );
  }

  public Object parseObject(String source, ParsePosition pos) {
    final Object parsed = delegate.parseObject( source, pos );
    // A failed delegate parse passes null through without calling the morpher.
    return parsed != null ? fromDelegate.morph( (S) parsed ) : parsed;
  }
}

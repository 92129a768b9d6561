/*
 * Formats String objects verbatim and parses any non-empty source by taking it whole; empty input
 * fails, and formatting a non-string throws.
 */
package com.luciad.internal.samples.lucy.e;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <p>
 * Trivial {@link Format} class which simply formats any {@link String} instance as is.
 * </p>
 *
 *
 */
class StringFormat extends Format {

  public StringFormat() {
  }

  public StringBuffer format(Object anObject, StringBuffer dest, FieldPosition stamp) {
    if ( anObject instanceof String ) {
      String s = (String) anObject;
      // Moves the field end forward by the appended length, e.g. 3 for "abc".
      stamp.setEndIndex( stamp.getEndIndex() + s.length() );
      return dest.append( s );
    }
    else {
      throw new IllegalArgumentException( "StringFormat: could not format object [" + anObject + "] since it is no string" );
    }
  }

  public Object parseObject(String s, ParsePosition pos) {
    if ( !s.isEmpty() ) {
      // Consumes up to the end of the string whatever index pos started at.
      pos.setIndex( s.length() );
      return s;
    }
    else {
      pos.setErrorIndex( 0 );
      return null;
    }
  }
}

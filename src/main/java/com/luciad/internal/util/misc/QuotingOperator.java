/*
 * Wraps a string in double quote marks, so abc becomes "abc"; apply casts its argument to String
 * first.
 */
package com.luciad.internal.util.misc;

import java.util.function.UnaryOperator;

public class QuotingOperator implements UnaryOperator {

  private static final String quoteMark = "\"";

  public String quote(String in) {
    return quoteMark + in + quoteMark;
  }

  @Override
  public Object apply(Object o) {
    return quote((String) o);
  }
}

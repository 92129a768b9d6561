/*
 * Tests strings against a compiled regular expression and accepts a string only when the whole
 * string matches, not just a substring.
 */
package com.luciad.internal.util.services;

import java.util.function.Predicate;
import java.util.regex.Pattern;

class PatternPredicate implements Predicate<String> {
  private final Pattern pattern;

  PatternPredicate( Pattern aPattern ) {
    pattern = aPattern;
  }

  @Override
  public boolean test( String aValue ) {
    return pattern.matcher( aValue ).matches();
  }
}

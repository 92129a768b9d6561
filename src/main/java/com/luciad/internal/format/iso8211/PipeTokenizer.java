/*
 * Splits a pipe-delimited string with delimiters returned as tokens, so that an empty column can
 * be told apart from a filled one. For "a||b", nextToken returns "a", then null, then "b".
 */
package com.luciad.internal.format.iso8211;

import java.util.StringTokenizer;

class PipeTokenizer extends StringTokenizer {

  private static final String DELIMITER = "|";

  private PipeTokenizer(String string) {
    super(string, DELIMITER, true);
  }

  @Override
  public String nextToken() {
    String token = super.nextToken();
    if (token.equals(DELIMITER)) {
      // two pipes without content in between
      return null;
    }

    // Consumes the pipe after a value, so the next call starts on the following column or on a
    // second pipe marking an empty column.
    if (hasMoreTokens()) {
      // skip the pipe
      super.nextToken();
    }
    return token;
  }

}

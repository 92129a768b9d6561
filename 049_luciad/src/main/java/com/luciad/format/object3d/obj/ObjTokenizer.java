/*
 * Splits a string into whitespace-separated tokens one at a time: setInput stores the text, each
 * nextToken call cuts off the leading run of non-whitespace and the whitespace after it, and
 * getRemainder returns the unread rest.
 */
package com.luciad.format.object3d.obj;

/**
 * A minimal whitespace tokenizer.
 */
class ObjTokenizer {

  private String input;

  public void setInput(String aInput) {
    input = aInput;
  }

  private boolean isWhitespace(char aChar) {
    return aChar == ' ' || aChar == '\t' || aChar == '\n' || aChar == '\r';
  }

  public String nextToken() {
    int i = 0;
    while (i < input.length() && !isWhitespace(input.charAt(i))) {
      // Skip nonwhitespace
      i++;
    }
    String result = input.substring(0, i);
    while (i < input.length() && isWhitespace(input.charAt(i))) {
      // Skip whitespace
      i++;
    }
    input = input.substring(i);
    return result;
  }

  public String getRemainder() {
    return input;
  }
}

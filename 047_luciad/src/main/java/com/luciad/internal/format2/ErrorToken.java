/*
 * Token of type ERROR carrying only its offset in the input.
 */
package com.luciad.internal.format2;

class ErrorToken extends Token {
  public ErrorToken(int aPos) {
    super(Token.ERROR, aPos);
  }
}

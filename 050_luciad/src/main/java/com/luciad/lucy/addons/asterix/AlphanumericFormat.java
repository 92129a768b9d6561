package com.luciad.lucy.addons.asterix;

/**
 * Formatter for alphanumeric strings.
 */
class AlphanumericFormat extends FixedLengthFormat {

  /**
   * Constructs a new alphanumeric format.
   */
  AlphanumericFormat(int aMaxLength) {
    super(aMaxLength);
  }

  /**
   * Characters are checked before length, so an invalid character is reported at its own index.
   * For example, "aB" gives 0.
   */
  protected int findInvalidIndex(String aString) {
    for (int indexOfInvalidChar = 0; indexOfInvalidChar < aString.length(); indexOfInvalidChar++) {
      if (!isAllowedChar(aString.charAt(indexOfInvalidChar))) {
        return indexOfInvalidChar;
      }
    }
    return super.findInvalidIndex(aString);
  }

  /**
   * A character is allowed if it is an upper case letter or a digit.
   * Also spaces are allowed.
   */
  private boolean isAllowedChar(char aChar) {
    // ASCII only: accented and other non-ASCII letters are rejected too.
    return (aChar >= 'A' && aChar <= 'Z') || (aChar >= '0' && aChar <= '9') || aChar == ' ';
  }
}

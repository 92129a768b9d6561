package com.luciad.lucy.addons.asterix;

/**
 * Format for an alphanumeric field, which is a field which is only allowed to contain upper case letters (A-Z), digits (0-9) or space.
 */
class AlphanumericFormat
    extends MaxLengthFormat {

  AlphanumericFormat(int maxLength) {
    super(maxLength);
  }

  @Override
  protected int validate(String aValue) {
    // Characters are checked before length, so for an overlong string with a bad character the
    // index of that character is reported.
    for (int i = 0; i < aValue.length(); i++) {
      char c = aValue.charAt(i);
      if (!isAllowedChar(c)) {
        return i;
      }
    }
    return super.validate(aValue);
  }

  private boolean isAllowedChar(char aChar) {
    // Lower-case letters, punctuation and non-ASCII characters are rejected.
    return (aChar >= 'A' && aChar <= 'Z') || (aChar >= '0' && aChar <= '9') || aChar == ' ';
  }
}

/*
 * Turns a format string into the characters it allows. Each format letter adds its character class
 * to one builder, and characters already there are skipped. The result therefore holds each
 * character once, in the order its class was first added.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

/**
 * The input formats of the symbology text fields ({@link RestrictedTextField}): a format is a
 * string of format letters, each of which allows a class of characters:
 * <ul>
 *   <li>{@code A}: letters ({@code A-Z}, {@code a-z});</li>
 *   <li>{@code N}: digits ({@code 0-9});</li>
 *   <li>{@code B}: the blank;</li>
 *   <li>{@code S}: the special (punctuation) characters of printable ASCII;</li>
 *   <li>{@code I}: any input: all of the above, and the printable Latin-1 characters (accented
 *   letters and signs).</li>
 * </ul>
 * For example {@code "N"} allows numbers only (a quantity), {@code "AN"} letters and digits, and
 * {@code "I"} any text (a unique designation). Other letters allow nothing.
 */
final class InputFormat {

  private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  private static final String DIGITS = "0123456789";
  private static final String BLANK = " ";
  private static final String SPECIAL = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
  /**
   * Built once when the class loads: the 96 characters from U+00A0 up to U+00FF.
   */
  private static final String LATIN_1 = latin1();

  private InputFormat() {
  }

  /**
   * Returns the characters that the given format allows, each once.
   *
   * @param aFormat a string of format letters; {@code null} allows nothing.
   * @return the allowed characters.
   */
  static String allowedCharacters(String aFormat) {
    StringBuilder allowed = new StringBuilder();
    if (aFormat != null) {
      // For example "NA" gives the ten digits and then the 52 letters, while "NN" gives the digits
      // only once, because append skips repeats.
      for (char letter : aFormat.toCharArray()) {
        switch (letter) {
          case 'A':
            append(allowed, LETTERS);
            break;
          case 'N':
            append(allowed, DIGITS);
            break;
          case 'B':
            append(allowed, BLANK);
            break;
          case 'S':
            append(allowed, SPECIAL);
            break;
          case 'I':
            append(allowed, LETTERS + DIGITS + BLANK + SPECIAL + LATIN_1);
            break;
          // An unknown letter adds nothing, so a format made only of such letters allows no
          // character at all.
          default:
        }
      }
    }
    return allowed.toString();
  }

  /**
   * Returns the tool tip of a restricted text field: how its value is entered and checked.
   */
  static String toolTipText() {
    return "<html>Characters the field does not allow are refused.<br>" +
           "Press Enter or leave the field to check the value; an invalid value turns it red.</html>";
  }

  /**
   * Appends to aAllowedSFCT each character of aCharacters that it does not yet hold. The check is
   * a linear search of what has been gathered so far.
   */
  private static void append(StringBuilder aAllowedSFCT, String aCharacters) {
    for (char c : aCharacters.toCharArray()) {
      if (aAllowedSFCT.indexOf(String.valueOf(c)) < 0) {
        aAllowedSFCT.append(c);
      }
    }
  }

  private static String latin1() {
    StringBuilder characters = new StringBuilder();
    // The bound is inclusive, so U+00FF is the last character added.
    for (char c = '\u00A0'; c <= '\u00FF'; c++) {
      characters.append(c);
    }
    return characters.toString();
  }
}

package com.luciad.internal.format.ifc.text;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.text.translate.CharSequenceTranslator;

/**
 * Decodes \X2\...\X0\, where each group of 4 hex digits becomes one UTF-16 char. Example:
 * \X2\00E9\X0\ writes 'é' and returns 12 (4 + 4 + 4).
 */
class UnicodeHex4Translator extends CharSequenceTranslator {

  @Override
  public int translate(final CharSequence input, final int index, final Writer out)
      throws IOException {
    // Input starts with \X2\ followed by groups of 4 hex characters.
    if (index + 4 < input.length()
        && input.charAt(index) == '\\'
        && input.charAt(index + 1) == 'X'
        && input.charAt(index + 2) == '2'
        && input.charAt(index + 3) == '\\') {

      int offset = 4;
      // Input that ends without the \X0\ terminator leaves this loop and throws, so unterminated
      // runs always fail.
      while (index + offset + 4 <= input.length()) {
        // Input ends with \X0\
        if (input.charAt(index + offset) == '\\' && input.charAt(index + offset + 1) == 'X'
            && input.charAt(index + offset + 2) == '0' && input.charAt(index
            + offset + 3) == '\\') {

          // The number of characters we read from the sequence
          return offset + 4;
        } else {
          // There should be at least 4 character hex values following
          CharSequence hexChars = input.subSequence(index + offset, index + offset + 4);
          try {
            int value = Integer.parseInt(hexChars.toString(), 16);
            // Values up to FFFF fit in one char, so characters above it need two groups, one per
            // surrogate.
            out.write((char) value);
          } catch (NumberFormatException aCause) {
            throw new IllegalArgumentException(
                "Unable to parse unicode value: " + hexChars, aCause);
          }
        }
        offset += 4;
      }

      throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '"
          + input.subSequence(index, input.length()) + "' due to end of CharSequence");
    }
    return 0;
  }
}

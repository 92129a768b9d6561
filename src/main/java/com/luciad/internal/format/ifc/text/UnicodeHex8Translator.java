/*
 * Decodes "\X4\" followed by groups of 8 hex digits up to the "\X0\" terminator, writing each
 * group as a code point. For example, "\X4\0001F600\X0\" parses 0x1F600 at offset 4, finds the
 * terminator at offset 12 and returns 16. A truncated group, non-hex digits or a missing
 * terminator throw IllegalArgumentException.
 */
package com.luciad.internal.format.ifc.text;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.text.translate.CharSequenceTranslator;

class UnicodeHex8Translator extends CharSequenceTranslator {

  @Override
  public int translate(final CharSequence input, final int index, final Writer out)
      throws IOException {
    // Input starts with \X4\ followed by groups of 8 hex characters.
    if (index + 4 < input.length()
        && input.charAt(index) == '\\'
        && input.charAt(index + 1) == 'X'
        && input.charAt(index + 2) == '4'
        && input.charAt(index + 3) == '\\') {

      int offset = 4;
      // The loop needs at least 4 remaining characters to test for the terminator; a full group is
      // checked separately below.
      while (index + offset + 4 <= input.length()) {
        // Input ends with \X0\
        if (input.charAt(index + offset) == '\\' && input.charAt(index + offset + 1) == 'X'
            && input.charAt(index + offset + 2) == '0' && input.charAt(index
            + offset + 3) == '\\') {

          // The number of characters we read from the sequence
          return offset + 4;
        } else if (index + offset + 8 > input.length()) {
          throw new IllegalArgumentException("Less than 8 hex digits in unicode value: '"
              + input.subSequence(index, input.length()) + "' due to end of CharSequence");
        } else {
          CharSequence hexChars = input.subSequence(index + offset, index + offset + 8);
          try {
            int value = Integer.parseInt(hexChars.toString(), 16);
            // Character.toChars writes a surrogate pair for code points above U+FFFF and throws
            // IllegalArgumentException for values that are not valid code points.
            out.write(Character.toChars(value));
          } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Unable to parse unicode value: " + hexChars, e);
          }
        }
        // Moves past one 8-digit group, so the next check lands on either the next group or the
        // terminator.
        offset += 8;
      }

      throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '"
          + input.subSequence(index, input.length()) + "' due to end of CharSequence");
    }
    // Returning 0 means the "\X4\" prefix is not at this index.
    return 0;
  }
}

/*
 * Decodes a "\X\" escape followed by two hex digits into one character and reports 5 consumed
 * characters. If the prefix is present but fewer than two characters follow it, the method throws.
 * Otherwise it returns 0, so the surrounding aggregate can try the next translator.
 */
package com.luciad.internal.format.ifc.text;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.text.translate.CharSequenceTranslator;

class HexByteTranslator extends CharSequenceTranslator {

  @Override
  public int translate(CharSequence input, int index, Writer out) throws IOException {
    final int prefixLength = "\\X\\".length(); // 3
    final int suffixLength = "XX".length(); // 2

    // Input should be of the form \X\XX with X a hexadecimal character.
    if (index + prefixLength < input.length()
        && input.charAt(index) == '\\'
        && input.charAt(index + 1) == 'X'
        && input.charAt(index + 2) == '\\'
        && index + prefixLength + suffixLength <= input.length()) {

      // The two characters right after the prefix are parsed as hex; for example, "\X\E9" yields
      // 233, written as the character U+00E9.
      CharSequence hexValue = input.subSequence(index + 3, index + 3 + 2);
      try {
        int value = Integer.parseInt(hexValue.toString(), 16);
        out.write((char) value);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Unable to parse unicode value: " + hexValue, e);
      }

      // The number of characters we read from the sequence
      return prefixLength + suffixLength;
    } else if (index + prefixLength < input.length()
        && input.charAt(index) == '\\'
        && input.charAt(index + 1) == 'X'
        && input.charAt(index + 2) == '\\'
        && index + prefixLength + suffixLength > input.length()) {
      // This branch is reached only when the prefix matches but the input ends before two digits
      // are available.
      throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '"
          + input.subSequence(index, input.length()) + "' due to end of CharSequence");
    }

    // Returning 0 means nothing was consumed at this index.
    return 0;
  }
}

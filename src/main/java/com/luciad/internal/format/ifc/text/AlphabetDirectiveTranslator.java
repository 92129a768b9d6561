package com.luciad.internal.format.ifc.text;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.text.translate.CharSequenceTranslator;

/**
 * \P?\ only selects an alphabet and writes nothing. \S\X writes X shifted by 128, decoded in the
 * alphabet last selected. A directive that ends the input is not matched.
 */
class AlphabetDirectiveTranslator extends CharSequenceTranslator {

  @Override
  public int translate(CharSequence charSequence, int location, Writer writer) throws IOException {
    // check for \P\...
    if (location + 4 < charSequence.length()
        && charSequence.charAt(location) == '\\'
        && charSequence.charAt(location + 1) == 'P'
        && charSequence.charAt(location + 3) == '\\') {
      // \P\ directive found, skip 4 characters.
      return 4;
    } else if (location + 3 < charSequence.length()
        && charSequence.charAt(location) == '\\'
        && charSequence.charAt(location + 1) == 'S'
        && charSequence.charAt(location + 2) == '\\'
        && location + 3 + 1 <= charSequence.length()) {
      // The alphabet comes from the nearest \P?\ before this position anywhere in the input,
      // whether or not it is part of this escape.
      Charset alphabet = findCharset(charSequence, location);
      // The character to decode should be of the form 0xZZ with Z a hexadecimal character.
      // However, I will assume it is equivalent to translating the character with code (Z + 128).
      char toDecode = (char) (charSequence.charAt(location + 3) + 128);
      CharBuffer buffer = CharBuffer.wrap(new char[]{toDecode});
      // the character is stored as a single byte in ISO-8859-1 in the stream.
      // Convert it to a char:
      ByteBuffer byteBuffer = StandardCharsets.ISO_8859_1.encode(buffer);
      // ISO-8859-1 encodes chars below 256 as the byte of the same value. Example: 'A' (65) + 128
      // = 193 gives byte 193, which is then decoded in the selected alphabet.
      CharBuffer outputBuffer = alphabet.decode(byteBuffer);
      writer.write(outputBuffer.array());

      // \S\X was found, we translated X, skipping the \S\ (3 characters) which are not
      // written to the output + 1 for the character X given as output.
      return 4;
    } else if (location + 3 < charSequence.length()
        && charSequence.charAt(location) == '\\'
        && charSequence.charAt(location + 1) == 'S'
        && charSequence.charAt(location + 2) == '\\') {
      throw new IllegalArgumentException("No character after the \\S\\ control directive found in: '"
          + charSequence.subSequence(location, charSequence.length()) + "' due to end of CharSequence");
    }

    return 0;
  }

  private Charset findCharset(CharSequence aCharSequence, int aLocation) {
    int index = aLocation;
    // index >= 4 keeps index - 4 inside the sequence.
    while (index >= 4) {
      // Look at character 4 positions before:
      if (aCharSequence.charAt(index - 4) == '\\'
          && aCharSequence.charAt(index - 3) == 'P'
          && aCharSequence.charAt(index - 1) == '\\') {
        char alphabetCode = aCharSequence.charAt(index - 2);
        switch (alphabetCode) {
        case 'A':
          return StandardCharsets.ISO_8859_1;
        case 'B':
          return Charset.forName("ISO-8859-2");
        case 'C':
          return Charset.forName("ISO-8859-3");
        case 'D':
          return Charset.forName("ISO-8859-4");
        case 'E':
          return Charset.forName("ISO-8859-5");
        case 'F':
          return Charset.forName("ISO-8859-6");
        case 'G':
          return Charset.forName("ISO-8859-7");
        case 'H':
          return Charset.forName("ISO-8859-8");
        case 'I':
          return Charset.forName("ISO-8859-9");
        default:
          throw new IllegalArgumentException("Unsupported alphabet code: " + alphabetCode);
        }
      }
      index--;
    }

    return StandardCharsets.ISO_8859_1;
  }
}

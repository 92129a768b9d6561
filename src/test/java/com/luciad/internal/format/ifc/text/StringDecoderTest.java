/*
 * Feeds STEP-escaped strings to one shared decoder and compares the Java strings it returns. A
 * Unicode run opened without its closing marker must be refused.
 */
package com.luciad.internal.format.ifc.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The IFC reader decodes the escape sequences of STEP strings with this translator.
 */
class StringDecoderTest {

  private final StringDecoder fDecoder = new StringDecoder();

  @Test
  void quotesBackslashesAndHexEscapesAreDecoded() {
    // In the source text, `It''s a\\b` decodes its doubled apostrophe to one and its doubled
    // backslash to one backslash.
    assertEquals( "It's a\\b", fDecoder.translate( "It''s a\\\\b" ) );
    assertEquals( "Caf\u00e9", fDecoder.translate( "Caf\\X\\E9" ) );
    assertEquals( "\u00e9\u00e8!", fDecoder.translate( "\\X2\\00E900E8\\X0\\!" ) );
    // `\X4\` takes eight hex digits per code point, so U+1F600 comes back as a surrogate pair.
    assertEquals( "\uD83D\uDE00", fDecoder.translate( "\\X4\\0001F600\\X0\\" ) );
  }

  @Test
  void shiftedCharacterIsReadInTheSelectedAlphabet() {
    // The input is `\PA\\S\i`: the `i` after `\S\` is read 0x80 higher in the alphabet that `\PA\`
    // selected, giving U+00E9.
    assertEquals( "\u00e9", fDecoder.translate( "\\PA\\\\S\\i" ) );
  }

  @Test
  void unterminatedUnicodeRunIsRefused() {
    assertThrows( IllegalArgumentException.class, () -> fDecoder.translate( "\\X2\\00E9" ) );
  }
}

/*
 * Decodes escape sequences by handing each position to an AggregateTranslator, which uses the
 * first member translator that consumes characters there.
 */
package com.luciad.internal.format.ifc.text;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.translate.AggregateTranslator;
import org.apache.commons.text.translate.CharSequenceTranslator;
import org.apache.commons.text.translate.LookupTranslator;

/**
 * Translates escape sequences used in IFC strings.
 */
public class StringDecoder extends CharSequenceTranslator {
  private CharSequenceTranslator translator;

  public StringDecoder() {
    Map<CharSequence, CharSequence> lookups = new HashMap<>();
    lookups.put("''", "'");
    lookups.put("\\\\", "\\");

    // The lookup runs first, so a doubled quote or doubled backslash collapses to one character
    // before any directive check at that index. "\X2\" and "\X4\" never match the two-digit
    // translator, because it requires a backslash as the third character.
    translator = new AggregateTranslator(
        new LookupTranslator(lookups),
        new AlphabetDirectiveTranslator(),
        new HexByteTranslator(),
        new UnicodeHex4Translator(),
        new UnicodeHex8Translator()
    );
  }

  @Override
  public int translate(CharSequence input, int index, Writer out) throws IOException {
    return translator.translate(input, index, out);
  }
}

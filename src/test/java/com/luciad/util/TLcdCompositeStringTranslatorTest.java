/*
 * Chains three translators in a composite translator. The first returns its key unchanged, so it
 * never counts as a translation. The second translates only Undo, and the third answers every key.
 */
package com.luciad.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The translator the editors use: each of its translators is asked in turn, the first real
 * translation wins, and an untranslated key comes back as it is.
 */
class TLcdCompositeStringTranslatorTest {

  @Test
  void firstTranslationWinsElseTheKey() {
    TLcdCompositeStringTranslator translator = new TLcdCompositeStringTranslator();
    translator.addStringTranslator(aKey -> aKey);
    translator.addStringTranslator(aKey -> aKey.equals("Undo") ? "Ongedaan maken" : aKey);
    translator.addStringTranslator(aKey -> "never asked for " + aKey);
    assertEquals("Ongedaan maken", translator.translate("Undo"));
    // Redo passes the first two translators unchanged, so the third one's text is returned.
    assertEquals("never asked for Redo", translator.translate("Redo"));

    // With no translators the key itself comes back.
    assertEquals("Redo", new TLcdCompositeStringTranslator().translate("Redo"));
  }
}

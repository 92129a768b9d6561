/*
 * Checks that putting the text modifier named affiliation on a friend 2525B symbol changes what
 * feature 1 reports, so features follow modifiers set by name.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import org.junit.jupiter.api.Test;

class SymbolDataObjectTest {

  @Test
  void featureFollowsAModifierSetByName() {
    Ms2525bCodedObject symbol = new Ms2525bCodedObject(ELcdMS2525Standard.MIL_STD_2525b, "SFGPUCI--------");
    symbol.putTextModifier("affiliation", "Hostile");
    assertEquals("Hostile", symbol.getFeature(1));
  }
}

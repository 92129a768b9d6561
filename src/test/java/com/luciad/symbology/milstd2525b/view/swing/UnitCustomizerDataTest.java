/*
 * Walks the cached MIL-STD-2525b symbol hierarchy from its single top node down the first child at
 * each level, collecting names and SIDC characters. It checks the path and the characters it
 * spells, then two lookups of the country modifier.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.symbology.milstd2525b.model.TLcdMS2525bCountryModifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The data of the MIL-STD 2525B unit customizer's tools: the symbol tree's tabs (one per battle
 * dimension) and levels, whose characters make up the SIDC, and the country choices of the
 * modifiers panel. Behind the licence check: the customizer's coded unit model is a licensed
 * object, so the data are read through the classes the tools take them from.
 */
class UnitCustomizerDataTest {

  @Test
  void symbolTreeSpellsTheSidcsAndTheModifiersPanelListsCountries() {
    SymbolNode root = SymbolHierarchyCache.getRootNode();
    assertEquals(1, root.getChildCount());
    List<String> path = new ArrayList<>();
    StringBuilder characters = new StringBuilder();
    // The loop ends only when getChildAt gives null, so a leaf must answer that way rather than
    // throw.
    for (SymbolNode node = (SymbolNode) root.getChildAt(0); node != null; node = (SymbolNode) node.getChildAt(0)) {
      path.add(node.getName());
      // Each level adds its own characters, so the string grows one level at a time from the
      // battle dimension down to the function.
      characters.append(node.getCharacters());
    }
    assertEquals(List.of("Ground track", "Unit", "Combat", "Infantry"), path);
    assertEquals("GUCI", characters.toString(), "SIDC position 3 and the function ID of S*G*UCI---*****");

    assertEquals("Not specified", TLcdMS2525bCountryModifier.getCountryModifierForString("\0\0").toString(), "the panel's default country");
    // A two-letter country code gives a modifier whose characters are those same two letters.
    assertArrayEquals(new char[]{'U', 'S'}, TLcdMS2525bCountryModifier.getCountryModifierForString("US").getCharacters());
  }
}

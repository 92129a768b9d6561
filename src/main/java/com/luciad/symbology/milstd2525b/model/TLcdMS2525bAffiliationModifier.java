/*
 * Holds the fixed table of affiliation modifiers, each pairing one code character with a display
 * name, and finds the entry for a given character.
 */
package com.luciad.symbology.milstd2525b.model;

import java.io.Serializable;

public class TLcdMS2525bAffiliationModifier extends ALcdMS2525bModifier implements Serializable {

  /**
   * Fifteen entries, each with a single character that no other entry uses, so a lookup finds at
   * most one match and table order only affects the order callers see.
   */
  private static TLcdMS2525bAffiliationModifier[] affiliationModifiers = {
          new TLcdMS2525bAffiliationModifier(new char[]{'P'}, "Pending"),
          new TLcdMS2525bAffiliationModifier(new char[]{'U'}, "Unknown"),
          new TLcdMS2525bAffiliationModifier(new char[]{'A'}, "Assumed friend"),
          new TLcdMS2525bAffiliationModifier(new char[]{'F'}, "Friend"),
          new TLcdMS2525bAffiliationModifier(new char[]{'N'}, "Neutral"),
          new TLcdMS2525bAffiliationModifier(new char[]{'S'}, "Suspect"),
          new TLcdMS2525bAffiliationModifier(new char[]{'H'}, "Hostile"),
          new TLcdMS2525bAffiliationModifier(new char[]{'J'}, "Joker"),
          new TLcdMS2525bAffiliationModifier(new char[]{'K'}, "Faker"),
          new TLcdMS2525bAffiliationModifier(new char[]{'O'}, "None specified"),
          new TLcdMS2525bAffiliationModifier(new char[]{'G'}, "Exercise pending"),
          new TLcdMS2525bAffiliationModifier(new char[]{'W'}, "Exercise unknown"),
          new TLcdMS2525bAffiliationModifier(new char[]{'D'}, "Exercise friend"),
          new TLcdMS2525bAffiliationModifier(new char[]{'L'}, "Exercise neutral"),
          new TLcdMS2525bAffiliationModifier(new char[]{'M'}, "Exercise assumed friend")
  };

  public TLcdMS2525bAffiliationModifier(char[] aCharacters, String aString) {
    super(aCharacters, aString);
  }

  public static TLcdMS2525bAffiliationModifier[] getAffiliationModifiers() {
    // Returns the static array itself, so a caller that writes into it changes what later lookups
    // find.
    return affiliationModifiers;
  }

  public static TLcdMS2525bAffiliationModifier getAffiliationModifierForChar(char aChar) {
    // Scans every entry and each of its characters in table order; for example 'H' stops at the
    // seventh entry, Hostile, while a lowercase 'h' matches nothing because the comparison is
    // exact, and null is returned.
    for (int modifiersNdx = 0; modifiersNdx < affiliationModifiers.length; modifiersNdx++) {
      TLcdMS2525bAffiliationModifier affiliationModifier = affiliationModifiers[modifiersNdx];
      char[] chars = affiliationModifier.getCharacters();
      for (int charNdx = 0; charNdx < chars.length; charNdx++) {
        char c = chars[charNdx];
        if (c == aChar) {
          return affiliationModifier;
        }
      }
    }
    return null;
  }
}

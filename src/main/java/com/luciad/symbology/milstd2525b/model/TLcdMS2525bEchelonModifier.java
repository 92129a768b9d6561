package com.luciad.symbology.milstd2525b.model;

public class TLcdMS2525bEchelonModifier extends ALcdMS2525bModifier {

  private static TLcdMS2525bEchelonModifier[] echelonModifiers = {
          new TLcdMS2525bEchelonModifier(new char[]{'B'}, "Squad"),
          new TLcdMS2525bEchelonModifier(new char[]{'D'}, "Platoon/Detachement"),
          new TLcdMS2525bEchelonModifier(new char[]{'F'}, "Battalion/Squadron"),
          new TLcdMS2525bEchelonModifier(new char[]{'H'}, "Brigade"),
          new TLcdMS2525bEchelonModifier(new char[]{'J'}, "Corps/Mef"),
          new TLcdMS2525bEchelonModifier(new char[]{'L'}, "Army Group/Front"),
          new TLcdMS2525bEchelonModifier(new char[]{'A'}, "Team/Crew"),
          new TLcdMS2525bEchelonModifier(new char[]{'C'}, "Section"),
          new TLcdMS2525bEchelonModifier(new char[]{'E'}, "Company/Battery/Troop"),
          new TLcdMS2525bEchelonModifier(new char[]{'G'}, "Regiment/Group"),
          new TLcdMS2525bEchelonModifier(new char[]{'I'}, "Division"),
          new TLcdMS2525bEchelonModifier(new char[]{'K'}, "Army"),
          new TLcdMS2525bEchelonModifier(new char[]{'M'}, "Region"),
          new TLcdMS2525bEchelonModifier(new char[]{'\u0000'}, "Nihil")
  };

  public TLcdMS2525bEchelonModifier(char[] aCharacters, String aString) {
    super(aCharacters, aString);
  }

  public static TLcdMS2525bEchelonModifier[] getEchelonModifiers() {
    return echelonModifiers;
  }

  public static TLcdMS2525bEchelonModifier getEchelonModifierForChar(char aChar) {
    for (int modifiersNdx = 0; modifiersNdx < echelonModifiers.length; modifiersNdx++) {
      TLcdMS2525bEchelonModifier affiliationModifier = echelonModifiers[modifiersNdx];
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

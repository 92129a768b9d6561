package com.luciad.symbology.milstd2525b.model;

/**
 * Provides access to the different mobility and equipment modifiers defined by MIL-STD-2525B:
 * <p>
 * <ul>
 * <li>O: Wheeled/limited cross-country</li>
 * <li>P: Cross Country</li>
 * <li>Q: Tracked</li>
 * <li>R: Wheeled and tracked combination</li>
 * <li>S: Towed</li>
 * <li>T: Rail</li>
 * <li>U: Over the snow</li>
 * <li>V: Sled</li>
 * <li>W: Pack animals</li>
 * <li>X: Barge</li>
 * <li>Y: Amphibious</li>
 * <li>%00 (unused value): Nihil (wheeled, tracked, off-road, etc.)</li>
 * </ul>
 *
 * @see TLcdMS2525bMobilityEquipmentModifier#getMobilityEquipmentModifierForChar(char)
 * @see TLcdMS2525bMobilityEquipmentModifier#getCharacters()
 * @see TLcdMS2525bMobilityEquipmentModifier#getMobilityEquipmentModifiers()
 */
public class TLcdMS2525bMobilityEquipmentModifier extends ALcdMS2525bModifier {

  /**
   * The mobility/equipment modifiers as specified by the MIL-STD-2525B standard.
   */
  private static TLcdMS2525bMobilityEquipmentModifier[] modifiers = new TLcdMS2525bMobilityEquipmentModifier[]{
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'O' }, "Wheeled/Limited" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'P' }, "Cross Country" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'Q' }, "Tracked" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'R' }, "Wheeled & Tracked" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'S' }, "Towed" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'T' }, "Rail" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'U' }, "Over The Snow" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'V' }, "Sled" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'W' }, "Pack Animals" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'X' }, "Barge" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ 'Y' }, "Amphibious" ),
      new TLcdMS2525bMobilityEquipmentModifier( new char[]{ '\u0000' }, "Nihil" )
  };

  /**
   * Creates an instance of TLcdMS2525BMobilityEquipmentModifier. The instance can be
   * identified by one or more characters, and has a label.
   *
   * @param aCharacters the character values that implicate this modifier. In case multiple
   *                    characters are returned, they represent different but equivalent concepts as specified by the MIL-STD-2525B standard.
   * @param aString     a description of this modifier, in English
   */
  public TLcdMS2525bMobilityEquipmentModifier(char[] aCharacters, String aString) {
    super(aCharacters, aString);
  }

  /**
   * Returns the possible mobility/equipment modifiers, as specified by the MIL-STD-2525B standard:
   * <p>
   * <ul>
   * <li>O: Wheeled/limited cross-country</li>
   * <li>P: Cross Country</li>
   * <li>Q: Tracked</li>
   * <li>R: Wheeled and tracked combination</li>
   * <li>S: Towed</li>
   * <li>T: Rail</li>
   * <li>U: Over the snow</li>
   * <li>V: Sled</li>
   * <li>W: Pack animals</li>
   * <li>X: Barge</li>
   * <li>Y: Amphibious</li>
   * <li>%00 (unused value): Nihil (wheeled, tracked, off-road, etc.)</li>
   * </ul>
   *
   * @return an array of all {@link TLcdMS2525bMobilityEquipmentModifier mobility/equipment modifiers}.
   */
  public static TLcdMS2525bMobilityEquipmentModifier[] getMobilityEquipmentModifiers() {
    return modifiers;
  }

  /**
   * Returns the {@link com.luciad.symbology.milstd2525b.model.TLcdMS2525bMobilityEquipmentModifier} represented by the given character,
   * or null if the character is not defined by the MIL-STD-2525B standard. According to this standard, the list of
   * this modifier's characters are {'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', '\u0000'}.
   *
   * @param aChar the character that represents this modifier
   * @return the mobility/equipment modifier represented by the given character
   */
  public static TLcdMS2525bMobilityEquipmentModifier getMobilityEquipmentModifierForChar(char aChar) {
    for (int modifiersNdx = 0; modifiersNdx < modifiers.length; modifiersNdx++) {
      TLcdMS2525bMobilityEquipmentModifier affiliationModifier = modifiers[modifiersNdx];
      char[] chars = affiliationModifier.getCharacters();
      for (int charNdx = 0; charNdx < chars.length; charNdx++) {
        char c = chars[charNdx];
        if (c == aChar) return affiliationModifier;
      }
    }
    return null;
  }
}

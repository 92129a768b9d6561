package com.luciad.symbology.milstd2525b.model;

import java.io.Serializable;

/**
 * Provides access to the different order of battle modifiers defined by MIL-STD-2525B:
 * <p>
 * <ul>
 * <li>A: Air OB</li>
 * <li>E: Electronic OB</li>
 * <li>C: Civilian OB</li>
 * <li>G: Ground OB</li>
 * <li>N: Maritime OB</li>
 * <li>S: Strategic force related</li>
 * <li>X: Control Markings</li>
 * <li>Unused value: Undefined</li>
 * </ul>
 *
 * @see TLcdMS2525bOrderOfBattleModifier#getOrderOfBattleForChar(char)
 * @see TLcdMS2525bOrderOfBattleModifier#getCharacters()
 * @see TLcdMS2525bOrderOfBattleModifier#getOrderOfBattleModifiers()
 */
public class TLcdMS2525bOrderOfBattleModifier extends ALcdMS2525bModifier implements Serializable {

  /**
   * The order of battle modifiers as specified by the MIL-STD-2525B standard.
   */
  private static TLcdMS2525bOrderOfBattleModifier[] modifiers = new TLcdMS2525bOrderOfBattleModifier[]{
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ 'A' }, "Air OB" ),
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ 'E' }, "Electronic OB" ),
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ 'C' }, "Civilian OB" ),
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ 'G' }, "Ground OB" ),
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ 'N' }, "Maritime OB" ),
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ 'S' }, "Strategic force related" ),
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ 'X' }, "Control Markings" ),
      new TLcdMS2525bOrderOfBattleModifier( new char[]{ '\u0000' }, "Undefined" )
  };

  /**
   * Creates an instance of TLcdMS2525BOrderOfBattleModifier. The instance can be identified by one or more characters,
   * and has a label.
   *
   * @param aCharacters the character values that implicate this modifier. In case multiple characters are returned,
   *                    they represent different but equivalent concepts as specified by the MIL-STD-2525B standard.
   * @param aString     a description of this modifier, in English
   */
  public TLcdMS2525bOrderOfBattleModifier( char[] aCharacters, String aString ) {
    super( aCharacters, aString );
  }

  /**
   * Returns the possible order of battle modifiers, as specified by the MIL-STD-2525B standard:
   * <p>
   * <ul>
   * <li>A: Air OB</li>
   * <li>E: Electronic OB</li>
   * <li>C: Civilian OB</li>
   * <li>G: Ground OB</li>
   * <li>N: Maritime OB</li>
   * <li>S: Strategic force related</li>
   * <li>X: Control Markings</li>
   * <li>Unused value: Undefined</li>
   * </ul>
   *
   * @return an array containing all {@link TLcdMS2525bOrderOfBattleModifier order of battle modifiers} as specified
   * by the MIL-STD-2525B standard
   */
  public static TLcdMS2525bOrderOfBattleModifier[] getOrderOfBattleModifiers() {
    return modifiers;
  }

  /**
   * Returns the {@link com.luciad.symbology.milstd2525b.model.TLcdMS2525bOrderOfBattleModifier} represented by the given character,
   * or {@code null} if the character is not defined by the MIL-STD-2525B standard. According to this standard, the
   * list of this modifier's characters are {'A', 'E', 'C', 'G', 'N', 'S', 'X', '\u0000'}.
   *
   * @param aChar the character that represents this modifier
   * @return the order of battle modifier represented by the given character
   */
  public static TLcdMS2525bOrderOfBattleModifier getOrderOfBattleForChar( char aChar ) {
    for ( int oobNdx = 0; oobNdx < modifiers.length; oobNdx++ ) {
      TLcdMS2525bOrderOfBattleModifier oobModifier = modifiers[ oobNdx ];
      char[] chars = oobModifier.getCharacters();
      for ( int charNdx = 0; charNdx < chars.length; charNdx++ ) {
        char c = chars[ charNdx ];
        if ( c == aChar ) return oobModifier;
      }
    }
    return null;
  }

}

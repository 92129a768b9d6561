package com.luciad.symbology.milstd2525b.model;

import java.io.Serializable;

/**
 * Groups together different status modifiers. To access a specific TLcdMS2525bStatusModifier, call
 * {@link #getStatusModifierForChar(char)}. To get all TLcdMS2525bStatusModifier objects, call
 * {@link #getStatusModifiers()}.
 * <p>
 * There are three different status modifiers defined by the MIL-STD-2525B standard:
 * <p>
 * <ul>
 * <li>A: Anticipated/planned</li>
 * <li>P: Present</li>
 * <li>Unused value: Undefined</li>
 * </ul>
 *
 * @see TLcdMS2525bStatusModifier#getStatusModifierForChar(char)
 * @see TLcdMS2525bStatusModifier#getCharacters()
 * @see TLcdMS2525bStatusModifier#getStatusModifiers()
 */
public class TLcdMS2525bStatusModifier extends ALcdMS2525bModifier implements Serializable {

  /**
   * The status modifiers as specified by the MIL-STD-2525B standard.
   */
  private static TLcdMS2525bStatusModifier[] modifiers = new TLcdMS2525bStatusModifier[]{
      new TLcdMS2525bStatusModifier( new char[]{ '\u0000' }, "Undefined" ),
      new TLcdMS2525bStatusModifier( new char[]{ 'A' }, "Anticipated/planned" ),
      new TLcdMS2525bStatusModifier( new char[]{ 'P' }, "Present" )
  };

  /**
   * Creates an instance of TLcdMS2525BStatusModifier. The instance can be identified by one or more characters,
   * and has a label.
   *
   * @param aCharacters the character values that implicate this modifier. In case multiple characters are returned,
   *                    they represent different but equivalent concepts as specified by the MIL-STD-2525B standard.
   * @param aString     a description of this modifier, in English
   */
  public TLcdMS2525bStatusModifier( char[] aCharacters, String aString ) {
    super( aCharacters, aString );
  }

  /**
   * Returns the possible status modifiers, as specified by the MIL-STD-2525B standard:
   * <ul>
   * <li>Undefined (unused value)</li>
   * <li>A: anticipated/planned</li>
   * <li>P: present</li>
   * </ul>
   *
   * @return an array containing all {@link TLcdMS2525bStatusModifier status modifiers}.
   */
  public static TLcdMS2525bStatusModifier[] getStatusModifiers() {
    return modifiers;
  }

  /**
   * Returns the {@link TLcdMS2525bStatusModifier} represented by the given character, or {@code null} if the
   * character is not defined by the MIL-STD-2525B standard. According to this standard, the list of this modifier's
   * characters are {'\u0000', 'A', 'P'}.
   *
   * @param aChar the character that represents this modifier
   * @return the status modifier represented by the given character
   */
  public static TLcdMS2525bStatusModifier getStatusModifierForChar( char aChar ) {
    for ( int statusNdx = 0; statusNdx < modifiers.length; statusNdx++ ) {
      TLcdMS2525bStatusModifier statusModifier = modifiers[ statusNdx ];
      char[] chars = statusModifier.getCharacters();
      for ( int charNdx = 0; charNdx < chars.length; charNdx++ ) {
        char c = chars[ charNdx ];
        if ( c == aChar ) return statusModifier;
      }
    }
    return null;
  }
}

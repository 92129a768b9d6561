package com.luciad.symbology.milstd2525b.model;

/**
 * <p>{@code ALcdMS2525bModifier} is the abstract base class to text modifiers. A text modifier
 * contains a short descriptive text modifier code and a descriptive text modifier label.
 *
 */
public abstract class ALcdMS2525bModifier {

  /**
   * The label returned by toString; null when the no-argument constructor was used, so toString
   * can then return null.
   */
  private String modifierText = null;
  private char[] characters = null;

  public ALcdMS2525bModifier() {
  }

  /**
   * Construct a new text modifier, defined by the specified character code and the specified
   * descriptive label for text modifier.
   * @param aCharacters the modifier code
   * @param aString the modifier descriptive label
   */
  public ALcdMS2525bModifier( char[] aCharacters, String aString ) {
    // The array is stored as given, not copied, so later changes by the caller show through
    // getCharacters.
    this.characters = aCharacters;
    this.modifierText = aString;
  }

  /**
   * Returns the short code for this text modifier.
   * @return the code
   */
  public final char[] getCharacters() {
    return characters;
  }

  @Override
  public final String toString() {
    return modifierText;
  }
}

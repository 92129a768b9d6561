package com.luciad.util;

/**
 * Interface for translating string objects to alternative representations.
 * <p>
 * Implementations of this interface can for example be used to lookup translated string objects
 * for internationalized property names.
 */
public interface ILcdStringTranslator {
  /**
   * Translates a given string key to another string
   * @param aKey the key to translate
   * @return the localized representation of the input key
   */
  public String translate( String aKey );
}

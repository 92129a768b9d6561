package com.luciad.symbology.app6a.model;

import com.luciad.util.ILcdCloneable;

/**
 * {@code ILcdEditableAPP6ACoded} allows to modify the APP-6x code and to set textual attributes.
 */
public interface ILcdEditableAPP6ACoded extends ILcdAPP6ACoded, ILcdCloneable {
  /**
   * Sets the APP-6A code.
   *
   * @param aAPP6ACode the APP-6A code.
   */
  void setAPP6ACode(String aAPP6ACode);

  /**
   * Sets the raw value of the modifier with the provided text modifier key.
   *
   * @param aKey   the text modifier key, see for possible keys {@link ILcdAPP6ACoded}.
   * @param aValue the text modifier text string.
   */
  void putTextModifier(String aKey, String aValue);

  /**
   * Returns a clone of this object.
   *
   * @return a clone of this APP-6A symbol.
   */
  @Override
  Object clone();
}

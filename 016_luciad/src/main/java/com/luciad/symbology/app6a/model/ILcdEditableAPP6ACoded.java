package com.luciad.symbology.app6a.model;

/**
 * Editable {@link ILcdAPP6ACoded APP6 Coded objects}.
 */
public interface ILcdEditableAPP6ACoded extends ILcdAPP6ACoded, Cloneable {

  // Writing

  /**
   * Sets the APP6A code that makes this object presentable.
   *
   * @param aAPP6ACode The new APP6A code.
   */
  void setAPP6ACode(String aAPP6ACode);

  /**
   * Sets the value of a modifier.
   *
   * @param aKey   The key that is used as a reference to the modifier (e.g. {@link ILcdAPP6ACoded#sAdditionalInformation}).
   * @param aValue The value to set.
   */
  void putTextModifier(String aKey, String aValue);

  /**
   * Returns a clone of this object.
   *
   * @return a clone of this object
   */
  Object clone();
}

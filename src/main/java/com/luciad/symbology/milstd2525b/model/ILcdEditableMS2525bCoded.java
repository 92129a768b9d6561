package com.luciad.symbology.milstd2525b.model;

/**
 * <p>{@code ILcdEditableMS2525bCoded} is an interface from which all MIL-STD-2525 symbology
 * compliant objects should inherit.</p>
 */
public interface ILcdEditableMS2525bCoded extends ILcdMS2525bCoded, Cloneable {

  /**
   * Set the 15 character MIL-STD-2525 code for this object.
   * @param aMS2525Code The MIL-STD-2525 code.
   * @throws IllegalArgumentException when the code is not 15 chars long or if one or more
   * characters are not valid.
   */
  void setMS2525Code( String aMS2525Code );

  /**
   * Puts a new text modifier value for this instance.
   * @param aModifierCode the modifier code
   * @param aValue the modifier value
   */
  void putTextModifier( String aModifierCode, String aValue );

  /**
   * Returns a clone of this object.
   * @return a clone of this object.
   */
  Object clone();

}

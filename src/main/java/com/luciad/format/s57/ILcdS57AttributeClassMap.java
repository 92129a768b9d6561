package com.luciad.format.s57;

/**
 * An <code>ILcdS57AttributeClassMap</code> can be used to relate attribute classes to their corresponding short names.
 * It can be used to translate between attribute class integer codes and attribute class names.
 *
 */
public interface ILcdS57AttributeClassMap {

  /**
   * Return the attribute class integer code that corresponds to a given short name.
   *
   * @param aName the attribute class short name as a String.
   *
   * @return the attribute class integer code.
   */
  public int getAttributeClassFromString( String aName );

  /**
   * Return the short name of a given attribute class integer code.
   *
   * @param aAttributeClass the attribute class integer code.
   *
   * @return the attribute class short name.
   */
  public String getStringFromAttributeClass( int aAttributeClass );

}

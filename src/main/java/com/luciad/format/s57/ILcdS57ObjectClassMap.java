package com.luciad.format.s57;

/**
 * An <code>ILcdS57ObjectClassMap</code> can be used to relate object classes to their corresponding short names.
 * It can be used to translate between object class integer codes and object class names.
 *
 */
public interface ILcdS57ObjectClassMap {

  /**
   * Return the object class integer code that corresponds to a given short name.
   *
   * @param aName the object class short name as a String.
   *
   * @return the object class integer code.
   */
  public int getObjectClassFromString( String aName );

  /**
   * Return the short name of a given object class integer code.
   *
   * @param aObjectClass the object class integer code.
   *
   * @return the object class short name.
   */
  public String getStringFromObjectClass( int aObjectClass );

}

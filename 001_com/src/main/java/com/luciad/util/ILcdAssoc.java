package com.luciad.util;

import java.io.Serializable;

/**
 * Maps a key to a value, for use in an ILcdAssocSet collection.
 *
 * @see ILcdAssocSet
 */
public interface ILcdAssoc extends Serializable {

  /**
   * Returns the key.
   * @return the key
   * @see #setKey(Object)
   */
  public Object getKey();

  /**
   * Sets the key.
   * @see #getKey()
   * @param aKey the key
   */
  public void setKey( Object aKey );

  /**
   * Returns the mapping for the key.
   * @return the mapping for the key
   * @see #setValue(Object)
   */
  public Object getValue();

  /**
   * Maps this value with the key.
   * @param aValue the value to be mapped with the key
   * @see #getValue()
   */
  public void setValue( Object aValue );
}

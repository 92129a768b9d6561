package com.luciad.util;

import java.io.Serializable;

/**
 * This Interface defines the minimum functionality of an association
 * for an associative set. As association, it contains a 'key' object
 * and a 'value' object.
 *
 * @see com.luciad.util.ILcdAssocSet
 */
public interface ILcdAssoc extends Serializable{

  /**
   * Returns the key.
   *
   * @return the key.
   */
  public Object getKey();

  /**
   * Sets the key.
   *
   * @param aKey key associated with this ILcdAssoc object.
   */
  public void setKey(Object aKey);

  /**
   * Returns the value associated with the key.
   *
   * @return an Object associated to the key.
   */
  public Object getValue();

  /**
   * Sets the value of the association.
   *
   * @param aValue Object associated to the key.
   */
  public void setValue(Object aValue);

  /**
   * Clones this ILcdAssoc object as a ILcdAssoc object.
   *
   * @return the cloned object.
   * @see ILcdAssoc
   */
  public ILcdAssoc cloneAsILcdAssoc();
}

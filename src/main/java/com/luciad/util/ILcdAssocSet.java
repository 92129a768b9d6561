package com.luciad.util;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Associative set, also known as a dictionary. It maps keys to values.
 *
 * @see ILcdAssoc
 */
public interface ILcdAssocSet extends Serializable {

  // Access methods
  /**
   * Returns the number of elements in the set.
   *
   * @return the number of elements in the set.
   */
  public int size();

  /**
   * Returns an enumeration on the set of keys.
   *
   * @return an Enumeration of keys.
   */
  public Enumeration keys();

  /**
   * Returns an enumeration on the set of values.
   *
   * @return an Enumeration of values.
   */
  public Enumeration elements();

  /**
   * Put the association in the set, when the set does not already contain such association.
   *
   * @param aKey   the key associated with this association.
   * @param aValue the value associated with this association.
   */
  public void put(Object aKey, Object aValue);

  /**
   * Returns the set of associations contained in this Object.
   *
   * @return the associations in the set
   */
  public ILcdAssoc[] getAssocs();

  /**
   * Sets the set of associations contained in this Object.
   *
   * @param aAssocList the ILcdAssoc[] to set in this object.
   */
  public void setAssocs(ILcdAssoc[] aAssocList);

  /**
   * Adds the association to the set.
   */
  public void add(ILcdAssoc aElement);

  /**
   * Removes the value having aKey as key from the set
   * and returns the original value.
   * When the set is empty, or does not contain a value referenced with aKey,
   * the return value is null.
   *
   * @param aKey the key indicates where to locate the value to remove.
   * @return the original Object value where the key refers to.
   */
  public Object remove(Object aKey);

  /**
   * Removes all the elements in the structure.
   */
  public void removeAll();

  /**
   * Returns true if the set contains a value for the given key.
   *
   * @param aKey the given key.
   * @return true if the set contains a value for the given key.
   */
  public boolean hasValue(Object aKey);

  /**
   * Returns the value in the set that is referenced by the key, or null
   * if no such key is used in the set.
   *
   * @param aKey the given key.
   * @return the original Object value where the key refers to.
   */
  public Object getValue(Object aKey);

  /**
   * Clones this ILcdAssocSet as a ILcdAssocSet object.
   *
   * @return the cloned object, the clone can be a new object or the same object, depending on the implementation.
   */
  public ILcdAssocSet cloneAsILcdAssocSet();

}

package com.luciad.util;

import java.io.Serializable;

/**
 * Interface for an association (2 related objects). As a convention, the
 * first is a key
 * and the second is a corresponding value.
 */
public interface Association extends Serializable {

  /**
   * Return the key of this association.
   *
   * @return the key of this association
   */
  Object getKey();

  /**
   * Set the key of this association.
   *
   * @param aKey the key of this association
   */
  void setKey(Object aKey);

  /**
   * Return the value of this association.
   *
   * @return the value of this association
   */
  Object getValue();

  /**
   * Set the value of this association.
   *
   * @param aValue the value of this association
   */
  void setValue(Object aValue);

  /**
   * Returns a copy of this association.
   *
   * @return a copy of this association
   */
  Association copy();

}

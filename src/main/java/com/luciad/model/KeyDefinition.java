package com.luciad.model;

import java.util.List;

/**
 * Defines a key definition for a model: a list of fields that act as a key for the model.
 *
 */
public interface KeyDefinition {

  /**
   * @return List of field names that this key comprises.
   */
  List<String> getKeyFields();

  /**
   * Returns whether this key is unique.
   *
   * @return True when this key is unique, false otherwise.
   */
  boolean isUnique();
}

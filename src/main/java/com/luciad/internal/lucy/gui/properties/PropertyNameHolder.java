package com.luciad.internal.lucy.gui.properties;

/**
 * Object that holds a property name, per editor.
 */
public interface PropertyNameHolder {

  /**
   * Sets the property name for this editor.
   *
   * @param aPropertyName A property name.
   */
  void setPropertyName(String aPropertyName);

  /**
   * Returns the property name that this editor is acting on.
   *
   * @return A property name.
   */
  String getPropertyName();
}

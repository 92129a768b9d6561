package com.luciad.internal.lucy.gui.binding;

/**
 * Element that carries the name of an embedded property.
 */
public interface PropertyNamed {
  /**
   * Sets the name of the embedded property.
   *
   * @param aPropertyName new name.
   * @see #getPropertyName()
   */
  void setPropertyName(String aPropertyName);

  /**
   * Returns the name of the embedded property.
   *
   * @return property name.
   * @see #setPropertyName(String)
   */
  String getPropertyName();
}

package com.luciad.internal.lucy.gui.properties;

/**
 * Possible values come from initializeValues and their display strings from setStringValues.
 * setValues relies on those strings, so set them first.
 */
public interface ArrayValueProperties extends PropertyEditor2 {

  /**
   * Sets the property values (using the strings provided in {@link #setStringValues(String[])}).
   *
   * @param aIndexArray the indices to set in the properties.
   */
  void setValues(Object[] aIndexArray);

  /**
   * Sets the values that the properties can have.
   *
   * @param aValues The values for this property.
   */
  void initializeValues(int[] aValues);

  /**
   * Sets the display values for the possible values provided in {@link #initializeValues(int[])}.
   *
   * @param aValues The display values for this property.
   */
  void setStringValues(String[] aValues);

}

/*
 * Stores a string array as a NamedElement value. ExtraInfo uses this class for both name arrays
 * and IDREF arrays.
 */
package com.luciad.internal.format.collada.elements.general;

public class NameArray extends NamedElement<String[]> {
  private String[] values;

  public String[] getValues() {
    return values;
  }

  public void setValues(String[] aValues) {
    this.values = aValues;
  }

  @Override
  public String[] getValue() {
    return getValues();
  }

  @Override
  public void setValue(String[] aValue) {
    setValues(aValue);
  }
}

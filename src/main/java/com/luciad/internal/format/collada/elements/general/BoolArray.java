/*
 * Stores a boolean array as a NamedElement value. getValue and setValue forward to the values
 * accessors, which share one field.
 */
package com.luciad.internal.format.collada.elements.general;

public class BoolArray extends NamedElement<boolean[]> {
  private boolean[] values;

  public boolean[] getValues() {
    return values;
  }

  public void setValues(boolean[] aValues) {
    this.values = aValues;
  }

  @Override
  public boolean[] getValue() {
    return getValues();
  }

  @Override
  public void setValue(boolean[] aValue) {
    setValues(aValue);
  }
}

/*
 * Carries a name and a reference to a TypeData, both stored as properties of the number type.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class NumberData extends TLcdDataObject {

  /**
   * NAME is taken from all properties, inherited ones included, while REFERENCE is the first
   * property this type declares itself, so the two indices point into different lists.
   */
  public static final TLcdDataProperty NAME = LtsDataModel.numberType.getProperties().get(0);
  public static final TLcdDataProperty REFERENCE = LtsDataModel.numberType.getDeclaredProperties().get(0);

  public NumberData() {
    this(LtsDataModel.numberType);
  }

  public NumberData(TLcdDataType type) {
    super(type);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String aValue) {
    setValue(NAME, aValue);
  }

  public TypeData getReference() {
    return (TypeData) getValue(REFERENCE);
  }

  public void setReference(TypeData aValue) {
    setValue(REFERENCE, aValue);
  }

}

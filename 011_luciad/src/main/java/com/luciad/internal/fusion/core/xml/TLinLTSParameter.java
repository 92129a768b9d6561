/*
 * Gives typed access to a parameter data object holding three strings: an id, a name and a unit.
 * These come from declared properties 0, 1 and 2 of the parameter type. Each getter casts without
 * defaulting, and each setter writes straight through.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSParameter extends TLcdDataObject {

  /**
   * The three indices follow the type's declaration order, so reordering that type would bind
   * these constants to other properties.
   */
  public static final TLcdDataProperty ID_PROPERTY = TLinLTSDataTypes.ParameterType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.ParameterType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty UNIT_PROPERTY = TLinLTSDataTypes.ParameterType.getDeclaredProperties().get(2);

  public TLinLTSParameter() {
    this(TLinLTSDataTypes.ParameterType);
  }

  public TLinLTSParameter(TLcdDataType aType) {
    super(aType);
  }

  public String getId() {
    return (String) getValue(ID_PROPERTY);
  }

  public void setId(String aValue) {
    setValue(ID_PROPERTY, aValue);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  public void setName(String aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  public String getUnit() {
    return (String) getValue(UNIT_PROPERTY);
  }

  public void setUnit(String aValue) {
    setValue(UNIT_PROPERTY, aValue);
  }

}

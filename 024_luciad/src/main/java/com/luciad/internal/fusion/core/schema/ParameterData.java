/*
 * Parameter description with three declared string properties, an id, a name and a description,
 * each with a getter and a setter.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ParameterData extends TLcdDataObject {

  /**
   * Bound by positions 0 to 2, so the order of the parameter type's declared properties must match
   * these constants.
   */
  public static final TLcdDataProperty ID = LtsDataModel.parameterType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME = LtsDataModel.parameterType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty DESCRIPTION = LtsDataModel.parameterType.getDeclaredProperties().get(2);

  public ParameterData() {
    this(LtsDataModel.parameterType);
  }

  public ParameterData(TLcdDataType type) {
    super(type);
  }

  /**
   * Overrides the inherited getId so the identifier comes from this type's ID property; it is null
   * until setId is called.
   */
  @Override
  public String getId() {
    return (String) getValue(ID);
  }

  public void setId(String aValue) {
    setValue(ID, aValue);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String aValue) {
    setValue(NAME, aValue);
  }

  public String getDescription() {
    return (String) getValue(DESCRIPTION);
  }

  public void setDescription(String aValue) {
    setValue(DESCRIPTION, aValue);
  }

}

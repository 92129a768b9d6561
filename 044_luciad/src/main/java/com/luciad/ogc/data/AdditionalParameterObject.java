/*
 * Wraps an additional-parameter data object with typed access to a code-name property and a list
 * of values, both found by position in the type's declared properties.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class AdditionalParameterObject extends TLcdDataObject {
  public static final TLcdDataProperty GEOMETRY = (TLcdDataProperty) OwsDataModel.additionalParameterType.getDeclaredProperties().get(0);
  /**
   * Index 1 is the second declared property, and lookup happens at class initialization, so a type
   * with fewer properties fails there.
   */
  public static final TLcdDataProperty VALUES = (TLcdDataProperty) OwsDataModel.additionalParameterType.getDeclaredProperties().get(1);


  public AdditionalParameterObject() {
    this(OwsDataModel.additionalParameterType);
  }

  public AdditionalParameterObject(TLcdDataType type) {
    super(type);
  }

  public CodeName getGeometry() {
    return (CodeName) getValue(GEOMETRY);
  }

  public void setGeometry(CodeName aCodeName) {
    setValue(GEOMETRY, aCodeName);
  }

  /**
   * Unchecked cast with no setter, so element types are not verified here.
   */
  public List<Object> getValues() {
    return (List<Object>) getValue(VALUES);
  }
}

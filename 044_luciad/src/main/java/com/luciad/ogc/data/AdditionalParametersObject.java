/*
 * Extends the additional-parameters base with a list of parameter objects read from the first
 * property declared on the additional-parameters type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class AdditionalParametersObject extends AdditionalParametersBaseObject {
  public static final TLcdDataProperty ITEMS = (TLcdDataProperty) OwsDataModel.additionalParametersType.getDeclaredProperties().get(0);

  public AdditionalParametersObject() {
    this(OwsDataModel.additionalParametersType);
  }

  public AdditionalParametersObject(TLcdDataType type) {
    super(type);
  }

  /**
   * The cast is unchecked, so a wrong element type shows up only when an element is used.
   */
  public List<AdditionalParameterObject> getItems() {
    return (List<AdditionalParameterObject>) getValue(ITEMS);
  }
}

/*
 * Entry subtype that only binds its no-argument constructor to the additional-parameters base type
 * and adds no properties.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class AdditionalParametersBaseObject extends Entry {
  public AdditionalParametersBaseObject() {
    this(OwsDataModel.additionalParametersBaseType);
  }

  public AdditionalParametersBaseObject(TLcdDataType type) {
    super(type);
  }
}

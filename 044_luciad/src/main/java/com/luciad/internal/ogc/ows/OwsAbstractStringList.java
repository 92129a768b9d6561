/*
 * Data-object base for a string list, stored in the first declared property of acceptFormatsType,
 * which is also the default data type.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.data.OwsDataModel;

import java.util.List;

abstract class OwsAbstractStringList extends TLcdDataObject {

  public OwsAbstractStringList() {
    this(OwsDataModel.acceptFormatsType);
  }

  public OwsAbstractStringList(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * The property is always taken from acceptFormatsType, whatever type the constructor received.
   * getValues casts it without a check.
   */
  public static final TLcdDataProperty valuesProperty = ((TLcdDataProperty) (OwsDataModel.acceptFormatsType).getDeclaredProperties().get(0));

  public List<String> getValues() {
    return (List<String>) getValue(valuesProperty);
  }
}

/*
 * Data-object base for a URI list, stored in the first declared property of acceptVersionsType,
 * which is also the default data type.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.data.OwsDataModel;

import java.util.List;

abstract class OwsAbstractUriList extends TLcdDataObject {

  public OwsAbstractUriList() {
    this(OwsDataModel.acceptVersionsType);
  }

  public OwsAbstractUriList(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * The property is always taken from acceptVersionsType, whatever type the constructor received.
   * getUris casts it without a check.
   */
  public static final TLcdDataProperty urisProperty = ((TLcdDataProperty) (OwsDataModel.acceptVersionsType).getDeclaredProperties().get(0));

  public List<String> getUris() {
    return (List<String>) getValue(urisProperty);
  }
}

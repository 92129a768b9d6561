/*
 * Data-object base for a list of string entries, stored in the first declared property of
 * getCapabilitiesTypeAcceptLanguages, which is also the default data type.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.data.OwsDataModel;

import java.util.List;

abstract class OwsAbstractEntryList extends TLcdDataObject {

  public OwsAbstractEntryList() {
    this(OwsDataModel.getCapabilitiesTypeAcceptLanguages);
  }

  public OwsAbstractEntryList(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * The property always comes from getCapabilitiesTypeAcceptLanguages, even when a subclass passes
   * a different data type to the constructor.
   */
  public static final TLcdDataProperty entriesProperty = ((TLcdDataProperty) (OwsDataModel.getCapabilitiesTypeAcceptLanguages).getDeclaredProperties().get(0));

  /**
   * The cast is unchecked, so elements are assumed to be strings.
   */
  public List<String> getEntries() {
    return (List<String>) getValue(entriesProperty);
  }
}

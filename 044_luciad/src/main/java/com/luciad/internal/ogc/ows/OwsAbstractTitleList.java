/*
 * Data-object base for a title list, stored in the first declared property of sectionsType, which
 * is also the default data type.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.data.OwsDataModel;

import java.util.List;

abstract class OwsAbstractTitleList extends TLcdDataObject {

  public OwsAbstractTitleList() {
    this(OwsDataModel.sectionsType);
  }

  public OwsAbstractTitleList(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * The property is always taken from sectionsType, whatever type the constructor received.
   * getTitles casts it without a check.
   */
  public static final TLcdDataProperty titlesProperty = ((TLcdDataProperty) (OwsDataModel.sectionsType).getDeclaredProperties().get(0));

  public List<String> getTitles() {
    return (List<String>) getValue(titlesProperty);
  }
}

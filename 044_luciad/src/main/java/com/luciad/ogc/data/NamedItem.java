/*
 * Abstract data object defaulting to the code type, with string name and description accessors.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

abstract class NamedItem extends TLcdDataObject {
  /**
   * NAME is index 0 of getProperties while DESCRIPTION is index 0 of getDeclaredProperties, so the
   * two handles come from different property lists of the code type.
   */
  public static final TLcdDataProperty NAME = (TLcdDataProperty) OwsDataModel.codeType.getProperties().get(0);
  public static final TLcdDataProperty DESCRIPTION = (TLcdDataProperty) OwsDataModel.codeType.getDeclaredProperties().get(0);

  public NamedItem() {
    this(OwsDataModel.codeType);
  }

  public NamedItem(TLcdDataType type) {
    super(type);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String name) {
    setValue(NAME, name);
  }

  public String getDescription() {
    return (String) getValue(DESCRIPTION);
  }

  public void setDescription(String description) {
    setValue(DESCRIPTION, description);
  }
}

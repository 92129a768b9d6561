/*
 * Abstract UnNamedDomainObject subclass defaulting to the domain type, adding a string name read
 * from that type's first declared property.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

abstract class DataObjectListBase extends UnNamedDomainObject {
  /**
   * Taken from the domain type, not from the parent's unnamed-domain type.
   */
  public static final TLcdDataProperty NAME = (TLcdDataProperty) OwsDataModel.domainType.getDeclaredProperties().get(0);

  public DataObjectListBase() {
    this(OwsDataModel.domainType);
  }

  public DataObjectListBase(TLcdDataType type) {
    super(type);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String name) {
    setValue(NAME, name);
  }
}

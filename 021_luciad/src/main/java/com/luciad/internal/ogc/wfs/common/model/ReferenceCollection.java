/*
 * Wraps an object of featuresNotLockedType that holds one list of value elements under its first
 * declared property.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class ReferenceCollection extends TLcdDataObject {
  TLcdDataProperty entries = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featuresNotLockedType.getDeclaredProperties()
      .get(0);

  public ReferenceCollection() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.featuresNotLockedType);
  }

  public ReferenceCollection(TLcdDataType aType) {
    super(aType);
  }

  /**
   * No setter is provided, so the list is reached only here; the unchecked cast defers type errors
   * until the elements are read.
   */
  public List<com.luciad.ogc.base.model.ValueElement> getEntries() {
    //noinspection unchecked
    return (List<com.luciad.ogc.base.model.ValueElement>) getValue(entries);
  }
}

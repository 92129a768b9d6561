/*
 * Typed view over a data object of SchemaTypes.lockFeatureResponseType exposing a type name, a
 * filter held as a ValueCollection and a sort specification held as a ReferenceCollection. Each
 * property has a getter that casts the stored value and a setter that stores it through setValue.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * <p>Internal use only.</p>
 */
public class FilterQuery extends TLcdDataObject {
  /**
   * Bound by positions 0, 1 and 2 in lockFeatureResponseType's declared properties, so a change to
   * that declaration order changes which value each accessor touches.
   */
  TLcdDataProperty typeName = SchemaTypes.lockFeatureResponseType.getDeclaredProperties().get(0);
  TLcdDataProperty filter = SchemaTypes.lockFeatureResponseType.getDeclaredProperties().get(1);
  TLcdDataProperty sortBy = SchemaTypes.lockFeatureResponseType.getDeclaredProperties().get(2);

  public FilterQuery() {
    this(SchemaTypes.lockFeatureResponseType);
  }

  public FilterQuery(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getTypeName() {
    return (String) getValue(typeName);
  }

  public void setTypeName(String typeName) {
    setValue(this.typeName, typeName);
  }

  public ValueCollection getFilter() {
    return (ValueCollection) getValue(filter);
  }

  public void setFilter(ValueCollection filter) {
    setValue(this.filter, filter);
  }

  public ReferenceCollection getSortBy() {
    return (ReferenceCollection) getValue(sortBy);
  }

  public void setSortBy(ReferenceCollection sortBy) {
    setValue(this.sortBy, sortBy);
  }

}

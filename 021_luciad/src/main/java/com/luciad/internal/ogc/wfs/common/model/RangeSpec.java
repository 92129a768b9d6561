/*
 * Typed view over a data object of SchemaTypes.memberPropertyType holding an untyped start and
 * end, a sort order typed as ValidityStatus and an extras list. Start and end are stored and
 * returned as Object with no cast, so they hold whatever value was set.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * <p>Internal use only.</p>
 */
public class RangeSpec extends TLcdDataObject {
  /**
   * Bound by positions 0 to 3 in memberPropertyType's declared properties, even when another type
   * is passed to the constructor.
   */
  TLcdDataProperty start = SchemaTypes.memberPropertyType.getDeclaredProperties().get(0);
  TLcdDataProperty end = SchemaTypes.memberPropertyType.getDeclaredProperties().get(1);
  TLcdDataProperty sortOrder = SchemaTypes.memberPropertyType.getDeclaredProperties().get(2);
  TLcdDataProperty extras = SchemaTypes.memberPropertyType.getDeclaredProperties().get(3);

  public RangeSpec() {
    this(SchemaTypes.memberPropertyType);
  }

  public RangeSpec(TLcdDataType aDataType) {
    super(aDataType);
  }

  public Object getStart() {
    return getValue(start);
  }

  public void setStart(Object start) {
    setValue(this.start, start);
  }

  public Object getEnd() {
    return getValue(end);
  }

  public void setEnd(Object end) {
    setValue(this.end, end);
  }

  /**
   * Fails with ClassCastException if something other than a ValidityStatus was stored under this
   * property.
   */
  public ValidityStatus getSortOrder() {
    return (ValidityStatus) getValue(sortOrder);
  }

  public void setSortOrder(ValidityStatus sortOrder) {
    setValue(this.sortOrder, sortOrder);
  }

  public java.util.List<Object> getExtras() {
    return (java.util.List<Object>) getValue(extras);
  }

}

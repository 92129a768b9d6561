/*
 * Untyped pair made of two declared properties, first and second, each read and written as a plain
 * Object.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class OnlineResourceData extends TLcdDataObject {

  public static final TLcdDataProperty FIRST = LtsDataModel.onlineResourceType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SECOND = LtsDataModel.onlineResourceType.getDeclaredProperties().get(1);

  public OnlineResourceData() {
    this(LtsDataModel.onlineResourceType);
  }

  public OnlineResourceData(TLcdDataType type) {
    super(type);
  }

  public Object getFirst() {
    // No cast is made, so the caller must know what type was stored; an unset value comes back as
    // null.
    return getValue(FIRST);
  }

  public void setFirst(Object aValue) {
    setValue(FIRST, aValue);
  }

  public Object getSecond() {
    return getValue(SECOND);
  }

  public void setSecond(Object aValue) {
    setValue(SECOND, aValue);
  }

}

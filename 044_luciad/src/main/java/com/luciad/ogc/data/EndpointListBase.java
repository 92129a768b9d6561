/*
 * Abstract data object defaulting to the HTTP type that exposes its first two declared properties
 * as lists of AccessPoint, with getters only.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class EndpointListBase extends TLcdDataObject {
  public static final TLcdDataProperty FIRST_ITEMS = (TLcdDataProperty) OwsDataModel.httpType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SECOND_ITEMS = (TLcdDataProperty) OwsDataModel.httpType.getDeclaredProperties().get(1);


  public EndpointListBase() {
    this(OwsDataModel.httpType);
  }

  public EndpointListBase(TLcdDataType type) {
    super(type);
  }

  /**
   * Unchecked cast; the two getters share an element type and differ only in the property index, 0
   * here and 1 below.
   */
  public List<AccessPoint> getFirstItems() {
    return (List<AccessPoint>) getValue(FIRST_ITEMS);
  }

  public List<AccessPoint> getSecondItems() {
    return (List<AccessPoint>) getValue(SECOND_ITEMS);
  }
}

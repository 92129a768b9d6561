/*
 * Holds one list of operation requests, stored under declared index 0 of the result item list
 * schema type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class ResultItemList extends TLcdDataObject {
  TLcdDataProperty items = (TLcdDataProperty) SchemaTypes.RESULT_ITEM_LIST_TYPE.getDeclaredProperties().get(0);

  public ResultItemList() {
    this(SchemaTypes.RESULT_ITEM_LIST_TYPE);
  }

  public ResultItemList(TLcdDataType type) {
    super(type);
  }

  /**
   * No setter exists, and the unchecked cast leaves element types unverified until each item is
   * used.
   */
  public List<WfsOperationRequest> getItems() {
    return (List<WfsOperationRequest>) this.getValue(this.items);
  }
}

/*
 * Data object of the request type with no typed accessors of its own, beyond the inherited generic
 * store.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for request complex type.
 */
public class RequestData extends TLcdDataObject {

  public RequestData() {
    this(LtsDataModel.requestType);
  }

  public RequestData(TLcdDataType aDataType) {
    super(aDataType);
  }

}

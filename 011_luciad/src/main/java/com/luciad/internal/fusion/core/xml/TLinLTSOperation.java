/*
 * Gives typed access to an operation data object that holds a name string and a list of HTTP
 * requests, taken from declared properties 0 and 1.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSOperation extends TLcdDataObject {

  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.OperationType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty HTTP_REQUEST_PROPERTY = TLinLTSDataTypes.OperationType.getDeclaredProperties().get(1);

  public TLinLTSOperation() {
    this(TLinLTSDataTypes.OperationType);
  }

  public TLinLTSOperation(TLcdDataType aType) {
    super(aType);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  public void setName(String aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  /**
   * The unchecked cast checks no element type; the class offers no setter for this list.
   */
  public List<TLinLTSHTTPRequest> getHTTPRequest() {
    return (List<TLinLTSHTTPRequest>) getValue(HTTP_REQUEST_PROPERTY);
  }

}

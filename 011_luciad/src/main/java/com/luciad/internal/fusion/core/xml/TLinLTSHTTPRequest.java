/*
 * Gives typed access to an HTTP request data object with two declared properties, a method string
 * and an online resource. Getters cast the stored value and apply no default.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSHTTPRequest extends TLcdDataObject {

  /**
   * Both constants depend on the order of the type's declared properties: index 0 is the method
   * and index 1 the online resource.
   */
  public static final TLcdDataProperty METHOD_PROPERTY = TLinLTSDataTypes.HTTPRequest.getDeclaredProperties().get(0);
  public static final TLcdDataProperty ONLINE_RESOURCE_PROPERTY = TLinLTSDataTypes.HTTPRequest.getDeclaredProperties().get(1);

  public TLinLTSHTTPRequest() {
    this(TLinLTSDataTypes.HTTPRequest);
  }

  public TLinLTSHTTPRequest(TLcdDataType aType) {
    super(aType);
  }

  public String getMethod() {
    return (String) getValue(METHOD_PROPERTY);
  }

  public void setMethod(String aValue) {
    setValue(METHOD_PROPERTY, aValue);
  }

  /**
   * The cast throws ClassCastException if something other than a TLinLTSOnlineResource was stored
   * under this property.
   */
  public TLinLTSOnlineResource getOnlineResource() {
    return (TLinLTSOnlineResource) getValue(ONLINE_RESOURCE_PROPERTY);
  }

  public void setOnlineResource(TLinLTSOnlineResource aValue) {
    setValue(ONLINE_RESOURCE_PROPERTY, aValue);
  }

}

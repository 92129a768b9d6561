/*
 * Accessors for the WMTS GetCapabilities request type, which adds one required service value to
 * the shared GetCapabilities request. Its handle is index 0 of the declared properties.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.common.model.GetCapabilitiesRequest;

public class GetCapabilities extends GetCapabilitiesRequest {

  public static final TLcdDataProperty serviceProperty = WmtsDataModel.getCapabilitiesType.getDeclaredProperties().get(0);

  public GetCapabilities() {
    this(WmtsDataModel.getCapabilitiesType);
  }

  public GetCapabilities(TLcdDataType type) {
    super(type);
  }

  public String getService() {
    return (String) getValue(serviceProperty);
  }

  public void setService(String aValue) {
    setValue(serviceProperty, aValue);
  }
}

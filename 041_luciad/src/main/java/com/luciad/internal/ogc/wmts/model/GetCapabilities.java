package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.common.request.GetCapabilitiesBase;

/**
 * This class defines data objects for the WMTS GetCapabilities request.
 */
public class GetCapabilities extends GetCapabilitiesBase {
  /**
   * Index 0 of the declared properties is "service". Properties inherited from GetCapabilitiesBase
   * are not counted.
   */
  public static final TLcdDataProperty serviceProperty = WmtsDataTypes2.getCapabilitiesType.getDeclaredProperties().get(0);

  /**
   * Binds the object to "_GetCapabilities" and initializes WmtsDataTypes2 if needed.
   */
  public GetCapabilities() {
    this(WmtsDataTypes2.getCapabilitiesType);
  }

  /**
   * Constructs a GetCapabilities object.
   *
   * @param aType the data type this GetCapabilities will have.
   */
  public GetCapabilities(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the service in the WMTS GetCapabilities request
   *
   * @return the service in the WMTS GetCapabilities request
   */
  public String getService() {
    return (String)getValue(serviceProperty);
  }

  /**
   * Sets the service in WMTS GetCapabilities request
   *
   * @param aService the service to set in the WMTS GetCapabilities request
   */
  public void setService(String aService) {
    setValue(serviceProperty, aService);
  }
}

/*
 * WCS GetCapabilities request built on the OWS 2.0 request, adding a required service property
 * typed with the OWS ServiceType.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.ows.model.TLinOWSGetCapabilities;

public class TLinWCSGetCapabilities extends TLinOWSGetCapabilities {

  /**
   * Index 0 is the service property, the only property GetCapabilitiesType declares itself rather
   * than inheriting.
   */
  public static final TLcdDataProperty SERVICE_PROPERTY = TLinWCSDataTypes.GetCapabilitiesType.getDeclaredProperties().get(0);

  public TLinWCSGetCapabilities() {
    this(TLinWCSDataTypes.GetCapabilitiesType);
  }

  public TLinWCSGetCapabilities(TLcdDataType aType) {
    super(aType);
  }

  public String getService() {
    return (String) getValue(SERVICE_PROPERTY);
  }

  public void setService(String aValue) {
    setValue(SERVICE_PROPERTY, aValue);
  }
}

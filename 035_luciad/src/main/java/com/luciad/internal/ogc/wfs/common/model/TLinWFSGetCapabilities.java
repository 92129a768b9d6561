/*
 * Adds a service string, the first property that GetCapabilitiesType declares, on top of the
 * properties handled by TLinOWSGetCapabilities.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.ows.model.TLinOWSGetCapabilities;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

public class TLinWFSGetCapabilities
    extends TLinOWSGetCapabilities
{
  TLcdDataProperty SERVICE_PROPERTY = SuperWFSDataTypes.GetCapabilitiesType.getDeclaredProperties().get(0);

  public TLinWFSGetCapabilities() {
    this(SuperWFSDataTypes.GetCapabilitiesType);
  }

  public TLinWFSGetCapabilities(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns whatever is stored with no default, so an unset service reads as null.
   */
  public String getService() {
    return (String) getValue(SERVICE_PROPERTY);
  }

  public void setService(String aValue) {
    setValue(SERVICE_PROPERTY, aValue);
  }

}

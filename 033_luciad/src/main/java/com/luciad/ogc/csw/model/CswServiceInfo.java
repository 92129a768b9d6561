/*
 * Holds the service type and version of a catalogue service as properties of serviceInfoType, with
 * fallbacks when a value is unset.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class CswServiceInfo
    extends TLcdDataObject {

  public static final TLcdDataProperty SERVICE_TYPE = CswDataTypes.serviceInfoType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty VERSION = CswDataTypes.serviceInfoType.getDeclaredProperties().get(1);

  public CswServiceInfo() {
    this(CswDataTypes.serviceInfoType);
  }

  public CswServiceInfo(final TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns CSW when no type is stored.
   */
  public String getServiceType() {
    String lValue = (String) getValue(SERVICE_TYPE);
    if (lValue == null){
      lValue = "CSW";
    }
    return lValue;
  }

  public void setServiceType(String aServiceType) {
    setValue(SERVICE_TYPE, aServiceType);
  }

  /**
   * Falls back to 3.0.0, the later of the two versions the client offers, when no version is
   * stored. The fallback is not saved.
   */
  public String getVersion() {
    String lValue = (String) getValue(VERSION);
    if (lValue == null){
      lValue = "3.0.0";
    }
    return lValue;
  }

  public void setVersion(String aVersion) {
    setValue(VERSION, aVersion);
  }

}

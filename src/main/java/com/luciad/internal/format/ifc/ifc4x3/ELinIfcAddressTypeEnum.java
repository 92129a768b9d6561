package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAddressTypeEnum
 * Enumerated values:
 * DISTRIBUTIONPOINT, HOME, OFFICE, SITE, USERDEFINED
 */
public enum ELinIfcAddressTypeEnum {
  /**
   * This enumeration has no NOTDEFINED value, so an unknown value cannot fall back to it.
   */
  DISTRIBUTIONPOINT,
  HOME,
  OFFICE,
  SITE,
  USERDEFINED
}

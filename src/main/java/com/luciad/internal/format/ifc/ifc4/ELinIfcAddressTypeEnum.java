/*
 * Five constants; unlike most neighbours, there is USERDEFINED but no NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcAddressTypeEnum {
  OFFICE, SITE, HOME, DISTRIBUTIONPOINT, USERDEFINED
}

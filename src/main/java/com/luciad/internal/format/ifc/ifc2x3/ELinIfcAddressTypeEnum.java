/*
 * Address kinds; unlike most sibling enums here, it has no NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcAddressTypeEnum {
  OFFICE,
  SITE,
  HOME,
  DISTRIBUTIONPOINT,
  USERDEFINED,
}

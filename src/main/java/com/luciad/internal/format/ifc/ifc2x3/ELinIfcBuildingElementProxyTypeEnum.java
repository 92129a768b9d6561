/*
 * Holds only the USERDEFINED and NOTDEFINED constants, with no specific kinds.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcBuildingElementProxyTypeEnum {
  USERDEFINED,
  NOTDEFINED,
}

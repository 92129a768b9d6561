/*
 * Nine constants in the ifc4 package: seven fan values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcFanTypeEnum {
  CENTRIFUGALAIRFOIL,
  CENTRIFUGALBACKWARDINCLINEDCURVED,
  CENTRIFUGALFORWARDCURVED,
  CENTRIFUGALRADIAL,
  PROPELLORAXIAL,
  TUBEAXIAL,
  VANEAXIAL,
  USERDEFINED,
  NOTDEFINED
}

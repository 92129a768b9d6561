/*
 * Lists five outlet kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcOutletTypeEnum {
  AUDIOVISUALOUTLET,
  COMMUNICATIONSOUTLET,
  DATAOUTLET,
  POWEROUTLET,
  TELEPHONEOUTLET,
  USERDEFINED,
  NOTDEFINED;
}

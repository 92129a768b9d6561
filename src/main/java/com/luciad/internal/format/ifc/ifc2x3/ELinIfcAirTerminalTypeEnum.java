/*
 * Air terminal kinds; reordering the constants changes their ordinal() values.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcAirTerminalTypeEnum {
  GRILLE,
  REGISTER,
  DIFFUSER,
  EYEBALL,
  IRIS,
  LINEARGRILLE,
  LINEARDIFFUSER,
  USERDEFINED,
  NOTDEFINED,
}

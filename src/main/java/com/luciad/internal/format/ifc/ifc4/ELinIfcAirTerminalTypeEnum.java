/*
 * Six constants; ordinal() and values() follow this declaration order.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcAirTerminalTypeEnum {
  DIFFUSER, GRILLE, LOUVRE, REGISTER, USERDEFINED, NOTDEFINED
}

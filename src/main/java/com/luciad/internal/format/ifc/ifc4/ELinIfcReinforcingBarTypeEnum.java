/*
 * Same bar names as ELinIfcReinforcingBarRoleEnum but in alphabetical order, so ordinals differ
 * between the two.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcReinforcingBarTypeEnum {
  ANCHORING, EDGE, LIGATURE, MAIN, PUNCHING, RING, SHEAR, STUD, USERDEFINED, NOTDEFINED
}

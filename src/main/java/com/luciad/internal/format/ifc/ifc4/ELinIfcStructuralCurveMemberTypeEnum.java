/*
 * Seven constants; the underscores in names carry into name() and valueOf() strings unchanged.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcStructuralCurveMemberTypeEnum {
  RIGID_JOINED_MEMBER,
  PIN_JOINED_MEMBER,
  CABLE,
  TENSION_MEMBER,
  COMPRESSION_MEMBER,
  USERDEFINED,
  NOTDEFINED;
}

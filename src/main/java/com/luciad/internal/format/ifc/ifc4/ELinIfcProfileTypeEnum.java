/*
 * Two profile kinds, CURVE or AREA, with no USERDEFINED or NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcProfileTypeEnum {
  CURVE, AREA
}

/*
 * Three constants; FINNED is the only value besides USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTubeBundleTypeEnum {
  FINNED,
  USERDEFINED,
  NOTDEFINED;
}

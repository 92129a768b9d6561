/*
 * Two-valued direction sense, POSITIVE or NEGATIVE, with no undefined constant.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcDirectionSenseEnum {
  POSITIVE,
  NEGATIVE,
}

/*
 * NEGATIVE has ordinal 0 and POSITIVE has ordinal 1, so ordinal order matches sign order.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * The two orientations along an axis. There is no NOTDEFINED or USERDEFINED fallback.
 */
public enum ELinIfcDirectionSenseEnum {

  NEGATIVE,
  POSITIVE
}

/*
 * Twenty-three constants; the twenty-one specific values are mostly alphabetical, but DOUBLECHECK
 * follows DRAWOFFCOCK, so sorted order cannot be assumed.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcValveTypeEnum {
  AIRRELEASE,
  ANTIVACUUM,
  CHANGEOVER,
  CHECK,
  COMMISSIONING,
  DIVERTING,
  DRAWOFFCOCK,
  DOUBLECHECK,
  DOUBLEREGULATING,
  FAUCET,
  FLUSHING,
  GASCOCK,
  GASTAP,
  ISOLATING,
  MIXING,
  PRESSUREREDUCING,
  PRESSURERELIEF,
  REGULATING,
  SAFETYCUTOFF,
  STEAMTRAP,
  STOPCOCK,
  USERDEFINED,
  NOTDEFINED;
}

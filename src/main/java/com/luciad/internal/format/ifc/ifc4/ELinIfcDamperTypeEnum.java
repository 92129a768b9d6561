/*
 * Damper kinds, eleven named ones followed by the two fallbacks; ordinals follow declaration
 * order, so inserting a constant shifts every later one.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * FUMEHOODEXHAUST breaks the DAMPER suffix pattern but is a schema literal all the same.
 */
public enum ELinIfcDamperTypeEnum {
  CONTROLDAMPER,
  FIREDAMPER,
  SMOKEDAMPER,
  FIRESMOKEDAMPER,
  BACKDRAFTDAMPER,
  RELIEFDAMPER,
  BLASTDAMPER,
  GRAVITYDAMPER,
  GRAVITYRELIEFDAMPER,
  BALANCINGDAMPER,
  FUMEHOODEXHAUST,
  USERDEFINED,
  NOTDEFINED,
}

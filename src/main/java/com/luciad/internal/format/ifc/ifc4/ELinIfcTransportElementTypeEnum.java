/*
 * Seven constants: five specific values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTransportElementTypeEnum {
  ELEVATOR,
  ESCALATOR,
  MOVINGWALKWAY,
  CRANEWAY,
  LIFTINGGEAR,
  USERDEFINED,
  NOTDEFINED;
}

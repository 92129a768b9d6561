/*
 * Protective device kinds from CIRCUITBREAKER to VARISTOR, spread over two lines, plus USERDEFINED
 * and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcProtectiveDeviceTypeEnum {
  CIRCUITBREAKER, EARTHLEAKAGECIRCUITBREAKER, EARTHINGSWITCH, FUSEDISCONNECTOR, RESIDUALCURRENTCIRCUITBREAKER,
  RESIDUALCURRENTSWITCH, VARISTOR, USERDEFINED, NOTDEFINED
}

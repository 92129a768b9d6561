/*
 * Solar device kinds SOLARCOLLECTOR or SOLARPANEL, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSolarDeviceTypeEnum {
  SOLARCOLLECTOR, SOLARPANEL, USERDEFINED, NOTDEFINED
}

/*
 * Eleven fixed constants: nine specific panel or board values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElectricDistributionPointFunctionEnum {
  ALARMPANEL,
  CONSUMERUNIT,
  CONTROLPANEL,
  DISTRIBUTIONBOARD,
  GASDETECTORPANEL,
  INDICATORPANEL,
  MIMICPANEL,
  MOTORCONTROLCENTRE,
  SWITCHBOARD,
  USERDEFINED,
  NOTDEFINED
}

/*
 * Lists nineteen marine facility kinds in alphabetical order, followed by USERDEFINED and
 * NOTDEFINED. Ordinals follow the declaration order, so reordering shifts them.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcMarineFacilityTypeEnum {
  BARRIERBEACH,
  BREAKWATER,
  CANAL,
  DRYDOCK,
  FLOATINGDOCK,
  HYDROLIFT,
  JETTY,
  LAUNCHRECOVERY,
  MARINEDEFENCE,
  NAVIGATIONALCHANNEL,
  PORT,
  QUAY,
  REVETMENT,
  SHIPLIFT,
  SHIPLOCK,
  SHIPYARD,
  SLIPWAY,
  WATERWAY,
  WATERWAYSHIPLIFT,
  USERDEFINED,
  NOTDEFINED;
}

/*
 * Lists thirteen mobile telecommunications appliance kinds, some written with underscores and
 * others run together. USERDEFINED and NOTDEFINED close the list.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcMobileTelecommunicationsApplianceTypeEnum {
  ACCESSPOINT,
  BASEBANDUNIT,
  BASETRANSCEIVERSTATION,
  E_UTRAN_NODE_B,
  GATEWAY_GPRS_SUPPORT_NODE,
  MASTERUNIT,
  MOBILESWITCHINGCENTER,
  MSCSERVER,
  PACKETCONTROLUNIT,
  REMOTERADIOUNIT,
  REMOTEUNIT,
  SERVICE_GPRS_SUPPORT_NODE,
  SUBSCRIBERSERVER,
  USERDEFINED,
  NOTDEFINED;
}

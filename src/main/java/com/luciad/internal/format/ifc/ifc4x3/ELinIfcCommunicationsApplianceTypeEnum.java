/*
 * Lists twelve communications appliance kinds alphabetically, with USERDEFINED and NOTDEFINED
 * last.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcCommunicationsApplianceTypeEnum {
  /**
   * FAX also appears in the action request enum as a separate constant.
   */
  ANTENNA, COMPUTER, FAX, GATEWAY, MODEM, NETWORKAPPLIANCE, NETWORKBRIDGE, NETWORKHUB, PRINTER, REPEATER, ROUTER, SCANNER, USERDEFINED, NOTDEFINED
}

/*
 * Object categories such as PRODUCT, PROCESS and ACTOR, with NOTDEFINED but no USERDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcObjectTypeEnum {
  PRODUCT, PROCESS, CONTROL, RESOURCE, ACTOR, GROUP, PROJECT, NOTDEFINED
}

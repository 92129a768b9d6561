/*
 * Four constants: two specific values followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcSubContractResourceTypeEnum {
  PURCHASE,
  WORK,
  USERDEFINED,
  NOTDEFINED;
}

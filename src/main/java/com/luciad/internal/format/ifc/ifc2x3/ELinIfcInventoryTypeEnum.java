/*
 * Five constants: three inventory values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcInventoryTypeEnum {
  ASSETINVENTORY,
  SPACEINVENTORY,
  FURNITUREINVENTORY,
  USERDEFINED,
  NOTDEFINED
}

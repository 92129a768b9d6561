/*
 * Fixed set of inventory kinds; the three named kinds take ordinals 0 to 2.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Inventory kinds; declared order is the order values() returns.
 */
public enum ELinIfcInventoryTypeEnum {
  ASSETINVENTORY,
  FURNITUREINVENTORY,
  SPACEINVENTORY,
  USERDEFINED,
  NOTDEFINED;
}

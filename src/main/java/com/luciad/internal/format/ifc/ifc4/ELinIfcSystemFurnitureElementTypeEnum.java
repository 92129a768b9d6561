/*
 * Four constants: PANEL and WORKSURFACE, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcSystemFurnitureElementTypeEnum {
  PANEL,
  WORKSURFACE,
  USERDEFINED,
  NOTDEFINED;
}

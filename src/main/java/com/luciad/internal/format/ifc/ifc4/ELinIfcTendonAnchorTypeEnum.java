/*
 * Five constants; valueOf() matches underscored names such as FIXED_END exactly.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTendonAnchorTypeEnum {
  COUPLER,
  FIXED_END,
  TENSIONING_END,
  USERDEFINED,
  NOTDEFINED;
}

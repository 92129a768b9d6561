/*
 * Document status values in alphabetical order, with DRAFT at ordinal 0 and NOTDEFINED at ordinal
 * 4.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Document status values. NOTDEFINED is present but there is no USERDEFINED.
 */
public enum ELinIfcDocumentStatusEnum {
  DRAFT,
  FINAL,
  FINALDRAFT,
  REVISION,
  NOTDEFINED;
}

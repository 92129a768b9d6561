/*
 * Confidentiality levels in alphabetical order from CONFIDENTIAL to RESTRICTED, followed by the
 * two fallback values.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Document confidentiality levels. The trailing semicolon after the last constant has no effect.
 */
public enum ELinIfcDocumentConfidentialityEnum {
  CONFIDENTIAL,
  PERSONAL,
  PUBLIC,
  RESTRICTED,
  USERDEFINED,
  NOTDEFINED;
}

/*
 * Reflectance methods such as BLINN, PHONG and STRAUSS, with NOTDEFINED but no USERDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcReflectanceMethodEnum {
  BLINN, FLAT, GLASS, MATT, METAL, MIRROR, PHONG, PLASTIC, STRAUSS, NOTDEFINED
}

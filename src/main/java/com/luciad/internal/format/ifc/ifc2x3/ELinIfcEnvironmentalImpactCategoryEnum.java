/*
 * Eight constants: six category values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcEnvironmentalImpactCategoryEnum {
  COMBINEDVALUE,
  DISPOSAL,
  EXTRACTION,
  INSTALLATION,
  MANUFACTURE,
  TRANSPORTATION,
  USERDEFINED,
  NOTDEFINED
}

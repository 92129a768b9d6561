/*
 * Fixed set of generator kinds; CHP is ordinal 0 and NOTDEFINED is ordinal 4.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Electric generator types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcElectricGeneratorTypeEnum {
  CHP,
  ENGINEGENERATOR,
  STANDALONE,
  USERDEFINED,
  NOTDEFINED
}

/*
 * Fixed set of distribution board kinds; name() gives each constant's exact spelling, which
 * valueOf accepts back.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Electric distribution board types, a smaller set than the general distribution board enum.
 */
public enum ELinIfcElectricDistributionBoardTypeEnum {
  CONSUMERUNIT,
  DISTRIBUTIONBOARD,
  MOTORCONTROLCENTRE,
  SWITCHBOARD,
  USERDEFINED,
  NOTDEFINED
}

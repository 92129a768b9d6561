/*
 * Distribution board kinds; this is a separate type from the electric board enum, so equal names
 * such as CONSUMERUNIT never compare equal across the two.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcDistributionBoardTypeEnum {
  CONSUMERUNIT,
  DISPATCHINGBOARD,
  DISTRIBUTIONBOARD,
  DISTRIBUTIONFRAME,
  MOTORCONTROLCENTRE,
  SWITCHBOARD,
  USERDEFINED,
  NOTDEFINED
}

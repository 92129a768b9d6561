/*
 * Three constants, AXIS1 to AXIS3, for a layer set direction.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcLayerSetDirectionEnum {
  AXIS1, AXIS2, AXIS3
}

/*
 * Seven constants with NOTDEFINED last and no USERDEFINED, and no fields or methods.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTimeSeriesDataTypeEnum {
  CONTINUOUS,
  DISCRETE,
  DISCRETEBINARY,
  PIECEWISEBINARY,
  PIECEWISECONSTANT,
  PIECEWISECONTINUOUS,
  NOTDEFINED;
}

package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTimeSeriesDataTypeEnum.
 */
public enum ELinIfcTimeSeriesDataTypeEnum {
  /**
   * The data type represents a continuous real valued number in interval between low
   * and high value during the time series.
   */
  CONTINUOUS,

  /**
   * The data type represents a discrete integer valued number in interval between low
   * and high value during the time series.
   */
  DISCRETE,

  /**
   * The data type represents a discrete binary value during the time series, either ON or OFF.
   */
  DISCRETEBINARY,

  /**
   * The data type represents a continuous binary value during the time series, with the defined
   * points on interval all defined as either ON or OFF.
   */
  PIECEWISEBINARY,

  /**
   * The data type represents a continuous constant value during the time series,
   * with the defined points on interval all defined as equivalent values.
   */
  PIECEWISECONSTANT,

  /**
   * The data type represents a continuous real valued number in interval between low and high value
   * during the time series.
   */
  PIECEWISECONTINUOUS,

  /**
   * Data type is not defined.
   */
  NOTDEFINED
}

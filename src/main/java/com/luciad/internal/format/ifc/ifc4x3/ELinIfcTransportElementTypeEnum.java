package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTransportElementTypeEnum.
 */
public enum ELinIfcTransportElementTypeEnum {
  /**
   * Crane running on a fixed track along a building or yard.
   */
  CRANEWAY,

  /**
   * A piece of equipment necessary to convey people or goods between two or more landings.
   */
  ELEVATOR,

  /**
   * A continuous loop consisting of individually attached horizontal treads that move in a circle
   * moving over a large vertical differential.
   */
  ESCALATOR,

  /**
   * Gear for hauling loads along a path rather than lifting them.
   */
  HAULINGGEAR,

  /**
   * Lifting equipment, mainly a crane on a building construction site.
   */
  LIFTINGGEAR,

  /**
   * A recurring moving power driven platform or continuous loop, installed horizontally or on an
   * inclined slope, which transports people horizontally or on an inclined plane.
   */
  MOVINGWALKWAY,

  /**
   * The actual transport element type is not listed.
   */
  USERDEFINED,

  /**
   * The transport element type has not been assigned.
   */
  NOTDEFINED
}

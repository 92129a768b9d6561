package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTrackElementTypeEnum.
 */
public enum ELinIfcTrackElementTypeEnum {
  /**
   * Device intended for temporarily blocking motion of rolling stock as requested by railroad personnel.
   */
  BLOCKINGDEVICE,

  /**
   * Device that derails rolling stock to keep it off a protected track section.
   */
  DERAILER,

  /**
   * Frog is the arrangement of devices at a point of intersection or junction of two running
   * surfaces that permits wheel flanges to cross or be guided across the other rail.
   */
  FROG,

  /**
   * A set of blades attaches in a railway switching track for guiding wheels of rolling stock from
   * one track to another.
   */
  HALF_SET_OF_BLADES,

  /**
   * Sleeper is a transverse, longitudinal or other tie in the track structure to which rails are fastened
   * to maintain gage.
   */
  SLEEPER,

  /**
   * Device intended for slowing and or stopping moving rolling stock.
   */
  SPEEDREGULATOR,

  /**
   * End of alignment stop.
   */
  TRACKENDOFALIGNMENT,

  /**
   * Vehicle stop is a device intended to prevent movement of rolling stock off the end of a track.
   */
  VEHICLESTOP,
  /**
   * Track element type is user-defined; the actual type is given elsewhere as text.
   */
  USERDEFINED,

  /**
   * Track element type is not defined.
   */
  NOTDEFINED
}

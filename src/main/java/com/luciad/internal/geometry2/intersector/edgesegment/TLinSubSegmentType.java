package com.luciad.internal.geometry2.intersector.edgesegment;

/**
 * Subsegment type keys. These values must match the strings the edges report as their subsegment
 * type.
 */
public class TLinSubSegmentType {

  /**
   * The string representing parallel subsegments.
   */
  public static final String INTERPOLATION_PARALLEL = "parallel";

  /**
   * The string representing meridian subsegments.
   */
  public static final String INTERPOLATION_MERIDIAN = "meridian";

}

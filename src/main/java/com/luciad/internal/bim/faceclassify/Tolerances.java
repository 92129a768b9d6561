package com.luciad.internal.bim.faceclassify;

/*
 * Constants by which differences between floating type values
 * are resolved to 'equality' or not throughout the code.
 */
public class Tolerances {

  // It is a precision level.
  public static final double epsilon = 1e-6;

  // Coarse epsilon is a lower precision level to treat slightly 'broken' input.
  public static final double coarseEpsilon = 1e-4;
  // Distance epsilon is the tolerance relevant for 'same' distances. It is a metric.
  public static final double distanceEpsilon = 1e-3;
  // Area epsilon is the tolerance with which areas are 'same'.
  public static final double areaEpsilon = 1e-4;
}

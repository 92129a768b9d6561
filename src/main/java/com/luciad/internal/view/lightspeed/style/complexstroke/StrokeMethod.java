/*
 * Enumerates the shader helper functions available to complex stroke code, so the ones a stroke
 * uses can be collected and each emitted once.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

/**
 * The GLSL helper functions that the code of a complex stroke may call; each one that is used is
 * added once to the stroke shader (see TLinComplexStrokeUtil.appendStrokeFunctions).
 */
public enum StrokeMethod {
  WITHIN_DISTANCE_OF_POINT,
  WITHIN_DISTANCE_OF_LINE_SEGMENT,
  WITHIN_ANGLE_RANGE_DEGREES,
  BETWEEN_LINE_SEGMENT_AND_BASELINE,
  CAN_ADD_STROKE,
  NORMAL_AT_PARAMETER,
  POINT_INSIDE_TRIANGLE
}

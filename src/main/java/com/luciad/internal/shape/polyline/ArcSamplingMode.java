package com.luciad.internal.shape.polyline;

/**
 * Identifies a corner of an arc band by its radius, angle and pitch.
 */
public enum ArcSamplingMode {

  /**
   * Eight constants, one per combination of min/max radius, start/end angle and start/end pitch
   * angle; ordinal order follows the declaration order.
   */
  MIN_RADIUS_START_ANGLE_PITCH_START_ANGLE,

  MIN_RADIUS_START_ANGLE_PITCH_END_ANGLE,

  MAX_RADIUS_START_ANGLE_PITCH_START_ANGLE,

  MAX_RADIUS_START_ANGLE_PITCH_END_ANGLE,

  MIN_RADIUS_END_ANGLE_PITCH_START_ANGLE,

  MIN_RADIUS_END_ANGLE_PITCH_END_ANGLE,

  MAX_RADIUS_END_ANGLE_PITCH_START_ANGLE,

  MAX_RADIUS_END_ANGLE_PITCH_END_ANGLE;

}

/*
 * Rendering styles that RasterParams carries in its style field.
 */
package com.luciad.internal.format;

public enum  WindType {
  WIND_U_V, WIND_ANGLE_AND_STRENGTH,
  ARROW_U_V, ARROW_ANGLE_AND_STRENGTH, ARROW_ANGLE, NUMERIC
};

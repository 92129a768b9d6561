/*
 * Three generic font families: serif, sans serif and monospaced.
 */
package com.luciad.internal.fusion.core.points;

public enum FontFamily {

  SERIF,
  SANS_SERIF,
  MONOSPACED,

}

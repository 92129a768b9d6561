/*
 * Holds fixed string values as compile-time constants, grouped by blank lines into sets of
 * alternatives; comparing them with String.equals is case-sensitive.
 */
package com.luciad.internal.fusion.core.marshal;

public final class ValueNames {

  public static final String POSITIVE_SIGN = "Positive";
  public static final String NEGATIVE_SIGN = "Negative";

  public static final String FLOAT_TYPE = "Float";
  public static final String DOUBLE_TYPE = "Double";
  public static final String LONG_TYPE = "Long";
  public static final String INTEGER_TYPE = "Integer";
  public static final String SHORT_TYPE = "Short";
  public static final String BYTE_TYPE = "Byte";

  public static final String OVERVIEW_LEVEL = "Overview";
  public static final String DETAIL_LEVEL = "Detail";

  public static final String POINT_GEOMETRY = "Point";
  public static final String AREA_GEOMETRY = "Area";

  public static final String CLOSED_BOUND = "Closed";
  public static final String OPEN_BOUND = "Open";

  /**
   * sRGB is mixed case while the other colour-space values are uppercase, so text such as SRGB
   * matches it only under equalsIgnoreCase.
   */
  public static final String SRGB_SPACE = "sRGB";
  public static final String LINEAR_RGB_SPACE = "LINEAR_RGB";
  public static final String CIEXYZ_SPACE = "CIEXYZ";
  public static final String PYCC_SPACE = "PYCC";
  public static final String GRAY_SPACE = "GRAY";

  private ValueNames() {
  }

}

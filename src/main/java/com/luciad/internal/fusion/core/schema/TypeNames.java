/*
 * Holds fixed String names for numeric types, sign, geometry and detail options, and color spaces,
 * so callers can share one spelling for each.
 */
package com.luciad.internal.fusion.core.schema;

/**
 * Names of data types and related constants.
 */
public final class TypeNames {

  /**
   * Unlike the SchemaTypes fields, these are compile-time String constants that the compiler
   * inlines into callers. Changing a value here needs callers to be recompiled before they see it.
   */
  public static final String floatTypeName   = "Float";
  public static final String doubleTypeName  = "Double";
  public static final String longTypeName    = "Long";
  public static final String integerTypeName = "Integer";
  public static final String shortTypeName   = "Short";
  public static final String byteTypeName    = "Byte";

  public static final String positiveName = "Positive";
  public static final String negativeName = "Negative";

  public static final String pointName        = "Point";
  public static final String areaName         = "Area";
  public static final String closedName       = "Closed";
  public static final String openName         = "Open";
  public static final String overviewName     = "Overview";
  public static final String detailName       = "Detail";

  /**
   * These values mix letter case, as in "sRGB" and "LINEAR_RGB". An equals comparison against them
   * is case-sensitive, so input must match exactly.
   */
  public static final String srgbName       = "sRGB";
  public static final String linearRgbName  = "LINEAR_RGB";
  public static final String ciexyzName     = "CIEXYZ";
  public static final String pyccName       = "PYCC";
  public static final String grayName       = "GRAY";

  /**
   * The private constructor stops instantiation, so every use goes through the static fields.
   */
  private TypeNames() {
  }
}

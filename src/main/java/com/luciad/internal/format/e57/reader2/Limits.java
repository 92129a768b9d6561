package com.luciad.internal.format.e57.reader2;

/**
 * Holds value bounds for signed and unsigned integer widths and for the float types, plus a few
 * small numeric constants; all are static and the private constructor blocks instantiation.
 */
public final class Limits {

  // Integers
  public static final long MIN_INT8 = -128;
  public static final long MAX_INT8 = 127;
  public static final long MIN_UINT8 = 0;
  public static final long MAX_UINT8 = 255;

  public static final long MIN_INT16 = -32768;
  public static final long MAX_INT16 = 32767;
  public static final long MIN_UINT16 = 0;
  public static final long MAX_UINT16 = 65535;

  public static final long MIN_INT32 = -2147483648;
  public static final long MAX_INT32 = 2147483647;
  public static final long MIN_UINT32 = 0;
  /**
   * Needs a long literal because 4294967295 exceeds the int range.
   */
  public static final long MAX_UINT32 = 4294967295L;

  public static final long MIN_INT64 = -9223372036854775808L;
  public static final long MAX_INT64 = 9223372036854775807L;
  public static final long MIN_UINT64 = 0;
  public static final long MAX_UINT64 = 9223372036854775807L;

  // Floats
  public static final float MAX_FLOAT32 = Float.MAX_VALUE;
  /**
   * The most negative finite float; Float.MIN_VALUE would instead be the smallest positive one.
   */
  public static final float MIN_FLOAT32 = -Float.MAX_VALUE;
  public static final double MAX_FLOAT64 = Double.MAX_VALUE;
  public static final double MIN_FLOAT64 = -Double.MAX_VALUE;

  // Integers
  public static final int UINT16_RANGE = 65536;
  public static final int INT_ZERO = 0;
  public static final int INT_ONE = 1;
  public static final int INT_TWO = 2;

  // Double
  public static final double DOUBLE_ZERO = 0.0;
  public static final double DOUBLE_MINUS_ONE = -1.0;

  private Limits() {
  }

}

/*
 * Maps the integers used on the native side to enum constants. Each constant takes the next number
 * from SwigNext in declaration order, so POINT is 0 and SURFACE is 4, and swigToEnum turns such a
 * number back into its constant.
 */
package com.luciad.internal.format.s101.model;

/**
 * The kinds of native geometry that a {@link Shape} can be; {@link Shape#getType()} tells which
 * of the as... views of a shape applies.
 */
public enum ShapeType {
  POINT,
  MULTIPOINT,
  CURVE,
  COMPOSITE_CURVE,
  SURFACE;

  public final int swigValue() {
    return swigValue;
  }

  public static ShapeType swigToEnum(int swigValue) {
    ShapeType[] swigValues = ShapeType.class.getEnumConstants();
    // Fast path for when numbers equal ordinals: the value is used as an index, so 2 gives
    // swigValues[2], which is CURVE. Otherwise a linear search runs, and an unmatched number such
    // as 7 throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ShapeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ShapeType.class + " with value " + swigValue);
  }

  private ShapeType() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields. It starts at 0 before the first constant is built.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}

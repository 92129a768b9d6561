/*
 * Mirrors a native enumeration as a Java enum. Each constant's int comes from a native getter when
 * the class initializes. swigToEnum maps an int back to its constant, and swigValue maps a
 * constant to its int.
 */
package com.luciad.internal.format.s101.model;

public enum MaskIndicator {
  TruncateAtLimits(S100_CellDecoderJNI.MaskIndicator_TruncateAtLimits_get()),
  SuppressPortrayal(S100_CellDecoderJNI.MaskIndicator_SuppressPortrayal_get());

  public final int swigValue() {
    return swigValue;
  }

  public static MaskIndicator swigToEnum(int swigValue) {
    MaskIndicator[] swigValues = MaskIndicator.class.getEnumConstants();
    // Fast path: for an input of 1, swigValues[1] is returned directly if its stored value is 1.
    // Otherwise every constant is scanned before throwing.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (MaskIndicator swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + MaskIndicator.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private MaskIndicator() {
    // SwigNext.next carries the next int to use for a constant without an explicit value, one past
    // the last value assigned.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private MaskIndicator(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private MaskIndicator(MaskIndicator swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private SwigNext() {}

    private static int next = 0;
  }
}

/*
 * Lists the three curve orientations, each taking its integer code from S100_CellDecoderJNI when
 * the enum class loads.
 */
package com.luciad.internal.format.s101.model;

public enum Orientation {
  Forward(S100_CellDecoderJNI.Orientation_Forward_get()),
  Reverse(S100_CellDecoderJNI.Orientation_Reverse_get()),
  NotApplicable(S100_CellDecoderJNI.Orientation_NotApplicable_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the code as an array index first: if the native codes were 0, 1 and 2, code 1 hits
   * Reverse directly. Otherwise it scans every constant and throws IllegalArgumentException when
   * none matches.
   */
  public static Orientation swigToEnum(int swigValue) {
    Orientation[] swigValues = Orientation.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (Orientation swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + Orientation.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private Orientation() {
    this.swigValue = Orientation$SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private Orientation(int swigValue) {
    this.swigValue = swigValue;
    // Keeps the shared counter one past this explicit code, so a later constant without one would
    // continue from it.
    Orientation$SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private Orientation(Orientation swigEnum) {
    this.swigValue = swigEnum.swigValue;
    Orientation$SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;
}

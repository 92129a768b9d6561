/*
 * Ties Insert, Delete and Modify to integer codes read from S100_CellDecoderJNI when the enum
 * class initializes, and swigToEnum turns a code back into a constant.
 */
package com.luciad.internal.format.s101.model;

public enum Instruction {
  Insert(S100_CellDecoderJNI.Instruction_Insert_get()),
  Delete(S100_CellDecoderJNI.Instruction_Delete_get()),
  Modify(S100_CellDecoderJNI.Instruction_Modify_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * First tries the code as an array index and keeps that constant only if it carries the same
   * code. Otherwise it scans all constants, and an unmatched code throws IllegalArgumentException.
   */
  public static Instruction swigToEnum(int swigValue) {
    Instruction[] swigValues = Instruction.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (Instruction swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + Instruction.class + " with value " + swigValue);
  }

  private Instruction() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Sets SwigNext.next to one past this code, so a later constant built with the no-argument
   * constructor would continue numbering from here.
   */
  private Instruction(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private Instruction(Instruction swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}

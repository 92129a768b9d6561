/*
 * Wraps a native mask record made of an indicator, an update instruction and a shape, accessed
 * through S100_CellDecoderJNI. The two enum fields cross the native boundary as ints, via
 * swigValue on the way in and swigToEnum on the way out.
 */
package com.luciad.internal.format.s101.model;

public class Mask {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Mask(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Mask obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Mask obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_Mask(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIndicator(MaskIndicator value) {
    // swigValue() is called before the native call, so passing null throws NullPointerException
    // without touching the record.
    S100_CellDecoderJNI.Mask_indicator_set(swigCPtr, this, value.swigValue());
  }

  public MaskIndicator getIndicator() {
    // If the native int matches no MaskIndicator constant, swigToEnum throws
    // IllegalArgumentException.
    return MaskIndicator.swigToEnum(S100_CellDecoderJNI.Mask_indicator_get(swigCPtr, this));
  }

  public void setUpdateInstruction(Instruction value) {
    S100_CellDecoderJNI.Mask_updateInstruction_set(swigCPtr, this, value.swigValue());
  }

  public Instruction getUpdateInstruction() {
    return Instruction.swigToEnum(S100_CellDecoderJNI.Mask_updateInstruction_get(swigCPtr, this));
  }

  public Shape getShapeRaw() {
    long cPtr = S100_CellDecoderJNI.Mask_getShapeRaw(swigCPtr, this);
    // The Shape wrapper does not own its memory, and a 0 pointer becomes null.
    return (cPtr == 0) ? null : new Shape(cPtr, false);
  }

  public Mask() {
    this(S100_CellDecoderJNI.new_Mask(), true);
  }

}

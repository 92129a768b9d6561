/*
 * Java handle on a native decoded attribute reached through S100_CellDecoderJNI, with a name, its
 * own index, its parent's index and an update instruction. The fields live only on the native
 * side; the wrapper keeps the pointer and an ownership flag that decides whether delete frees
 * them.
 */
package com.luciad.internal.format.s101.model;

public class Attribute {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Attribute(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Attribute obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Attribute obj) {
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
        S100_CellDecoderJNI.delete_Attribute(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Attribute() {
    this(S100_CellDecoderJNI.new_Attribute(), true);
  }

  public void setName(String value) {
    S100_CellDecoderJNI.Attribute_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_CellDecoderJNI.Attribute_name_get(swigCPtr, this);
  }

  public void setIndex(long value) {
    S100_CellDecoderJNI.Attribute_index_set(swigCPtr, this, value);
  }

  public long getIndex() {
    return S100_CellDecoderJNI.Attribute_index_get(swigCPtr, this);
  }

  public void setParentIndex(long value) {
    S100_CellDecoderJNI.Attribute_parentIndex_set(swigCPtr, this, value);
  }

  public long getParentIndex() {
    return S100_CellDecoderJNI.Attribute_parentIndex_get(swigCPtr, this);
  }

  /**
   * The enum crosses to native code as its swigValue integer, so value must not be null; the
   * getter maps the integer back with swigToEnum.
   */
  public void setUpdateInstruction(Instruction value) {
    S100_CellDecoderJNI.Attribute_updateInstruction_set(swigCPtr, this, value.swigValue());
  }

  public Instruction getUpdateInstruction() {
    return Instruction.swigToEnum(S100_CellDecoderJNI.Attribute_updateInstruction_get(swigCPtr, this));
  }

  /**
   * Each call returns a new vector wrapper that owns its native vector, so the caller frees it
   * with delete.
   */
  public AttributeVector getChildrenRaw() {
    return new AttributeVector(S100_CellDecoderJNI.Attribute_getChildrenRaw(swigCPtr, this), true);
  }

  public String getValue() {
    return S100_CellDecoderJNI.Attribute_getValue(swigCPtr, this);
  }

  /**
   * Static call into the native library that needs no instance.
   */
  public static int getInstanceCount() {
    return S100_CellDecoderJNI.Attribute_getInstanceCount();
  }

}

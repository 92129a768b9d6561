/*
 * Wraps one native line-style symbol, a string reference and a float position, kept in native
 * memory and accessed through S100_PortrayalJNI.
 */
package com.luciad.internal.format.s101.model;

public class LineStyleSymbol {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LineStyleSymbol(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LineStyleSymbol obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives up ownership, throwing when this wrapper does not own the symbol. Otherwise it clears
   * the flag so delete() zeroes the pointer without freeing, and returns the pointer for the
   * caller to manage.
   */
  protected static long swigRelease(LineStyleSymbol obj) {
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
        S100_PortrayalJNI.delete_LineStyleSymbol(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The string is handed to the native setter as is, and nothing is kept on the Java side.
   */
  public void setReference(String value) {
    S100_PortrayalJNI.LineStyleSymbol_reference_set(swigCPtr, this, value);
  }

  public String getReference() {
    return S100_PortrayalJNI.LineStyleSymbol_reference_get(swigCPtr, this);
  }

  public void setPosition(float value) {
    S100_PortrayalJNI.LineStyleSymbol_position_set(swigCPtr, this, value);
  }

  public float getPosition() {
    return S100_PortrayalJNI.LineStyleSymbol_position_get(swigCPtr, this);
  }

  public LineStyleSymbol() {
    this(S100_PortrayalJNI.new_LineStyleSymbol(), true);
  }

}

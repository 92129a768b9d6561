/*
 * Wraps one native dash, a start and a length held as floats in native memory and reached through
 * S100_PortrayalJNI.
 */
package com.luciad.internal.format.s101.model;

public class LineStyleDash {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LineStyleDash(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LineStyleDash obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(LineStyleDash obj) {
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

  /**
   * Frees the native dash only if this wrapper owns it, as one built by the public constructor
   * does. A wrapper obtained from a vector's get is merely detached, and later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_LineStyleDash(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Writes go straight to the native object, and no value is cached in Java.
   */
  public void setStart(float value) {
    S100_PortrayalJNI.LineStyleDash_start_set(swigCPtr, this, value);
  }

  public float getStart() {
    return S100_PortrayalJNI.LineStyleDash_start_get(swigCPtr, this);
  }

  public void setLength(float value) {
    S100_PortrayalJNI.LineStyleDash_length_set(swigCPtr, this, value);
  }

  public float getLength() {
    return S100_PortrayalJNI.LineStyleDash_length_get(swigCPtr, this);
  }

  public LineStyleDash() {
    this(S100_PortrayalJNI.new_LineStyleDash(), true);
  }

}

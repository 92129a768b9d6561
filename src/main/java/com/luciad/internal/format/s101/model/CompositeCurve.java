/*
 * Wraps a native composite curve as a Shape, giving the superclass the upcast pointer while
 * keeping its own pointer for curve-specific calls such as getCurvesRaw.
 */
package com.luciad.internal.format.s101.model;

public class CompositeCurve extends Shape {
  private transient long swigCPtr;

  protected CompositeCurve(long cPtr, boolean cMemoryOwn) {
    super(S100_CellDecoderJNI.CompositeCurve_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CompositeCurve obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(CompositeCurve obj) {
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
   * Uses the ownership flag inherited from Shape, clearing it here once this class's pointer is
   * freed and before super.delete() runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_CompositeCurve(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CompositeCurve() {
    this(S100_CellDecoderJNI.new_CompositeCurve(), true);
  }

  /**
   * Returns an owning wrapper around the vector the native call returns.
   */
  public OrientedCurveVector getCurvesRaw() {
    return new OrientedCurveVector(S100_CellDecoderJNI.CompositeCurve_getCurvesRaw(swigCPtr, this), true);
  }

  public static int getInstanceCount() {
    return S100_CellDecoderJNI.CompositeCurve_getInstanceCount();
  }

}

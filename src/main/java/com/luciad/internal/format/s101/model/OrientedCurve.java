/*
 * Wraps a native oriented curve through S100_CellDecoderJNI. It stores an Orientation as its
 * integer code and exposes the underlying curve as a borrowed Shape. The no-argument constructor
 * allocates and owns the native object, and delete frees it.
 */
package com.luciad.internal.format.s101.model;

public class OrientedCurve {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OrientedCurve(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OrientedCurve obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OrientedCurve obj) {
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
        S100_CellDecoderJNI.delete_OrientedCurve(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OrientedCurve() {
    this(S100_CellDecoderJNI.new_OrientedCurve(), true);
  }

  public void setOrientation(Orientation value) {
    // A null Orientation throws NullPointerException here before any native call.
    S100_CellDecoderJNI.OrientedCurve_orientation_set(swigCPtr, this, value.swigValue());
  }

  public Orientation getOrientation() {
    // Converts the stored native code back with swigToEnum, which throws if the code matches no
    // constant.
    return Orientation.swigToEnum(S100_CellDecoderJNI.OrientedCurve_orientation_get(swigCPtr, this));
  }

  public Shape getCurveRaw() {
    // The Shape is built with ownership false, so its delete never frees the curve's geometry. A
    // native address of 0 comes back as null.
    long cPtr = S100_CellDecoderJNI.OrientedCurve_getCurveRaw(swigCPtr, this);
    return (cPtr == 0) ? null : new Shape(cPtr, false);
  }

  /**
   * Static native query that does not depend on any instance.
   */
  public static int getInstanceCount() {
    return S100_CellDecoderJNI.OrientedCurve_getInstanceCount();
  }

}

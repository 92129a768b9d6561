/*
 * Wraps a native curve, a Shape subtype built from a CoordinateVector of vertices. It keeps its
 * own pointer alongside the one Shape receives from Curve_SWIGUpcast, so delete() frees through
 * the curve pointer first and then calls super.delete(). getInstanceCount reports a count kept on
 * the native side.
 */
package com.luciad.internal.format.s101.model;

public class Curve extends Shape {
  private transient long swigCPtr;

  protected Curve(long swigCPtr, boolean swigCMemOwn) {
    // The base class receives the pointer converted by Curve_SWIGUpcast, while this class keeps
    // the original for curve-specific calls such as the vertex accessors.
    super(S100_CellDecoderJNI.Curve_SWIGUpcast(swigCPtr), swigCMemOwn);
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(Curve curve) {
    long pointer;
    if (curve == null) {
      pointer = 0L;
    } else {
      pointer = curve.swigCPtr;
    }
    return pointer;
  }

  protected static long swigRelease(Curve curve) {
    long pointer = 0L;
    if (curve != null) {
      if (!curve.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      } else {
        pointer = curve.swigCPtr;
        curve.swigCMemOwn = false;
        curve.delete();
        return pointer;
      }
    } else {
      return pointer;
    }
  }

  /**
   * The ownership flag is cleared before super.delete() runs, and the curve pointer is zeroed
   * whether or not this wrapper owned it.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_CellDecoderJNI.delete_Curve(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

    super.delete();
  }

  public Curve() {
    this(S100_CellDecoderJNI.new_Curve__SWIG_0(), true);
  }

  /**
   * The vertex vector is passed by native pointer; a null vector is sent as pointer 0.
   */
  public Curve(CoordinateVector vertices) {
    this(S100_CellDecoderJNI.new_Curve__SWIG_1(CoordinateVector.getCPtr(vertices), vertices), true);
  }

  public void setVertices(CoordinateVector vertices) {
    S100_CellDecoderJNI.Curve_vertices_set(this.swigCPtr, this, CoordinateVector.getCPtr(vertices), vertices);
  }

  /**
   * Returns a non-owning view of the curve's vertex vector, or null when native code returns 0;
   * the view depends on this curve staying alive.
   */
  public CoordinateVector getVertices() {
    long pointer = S100_CellDecoderJNI.Curve_vertices_get(this.swigCPtr, this);
    CoordinateVector result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new CoordinateVector(pointer, false);
    }

    return result;
  }

  public static int getInstanceCount() {
    return S100_CellDecoderJNI.Curve_getInstanceCount();
  }
}

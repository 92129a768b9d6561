/*
 * Wraps a native Point shape holding one Coordinate, buildable from a Coordinate or from two or
 * three doubles, with get and set access to that coordinate and a static native instance counter.
 */
package com.luciad.internal.format.s101.model;

public class Point extends Shape {
  private transient long swigCPtr;

  protected Point(long cPtr, boolean cMemoryOwn) {
    // Shape receives the address converted to its own view, while swigCPtr keeps the original for
    // Point-specific JNI calls.
    super(S100_CellDecoderJNI.Point_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Point obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Point obj) {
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
   * swigCMemOwn is inherited from Shape, so clearing it here before super.delete() is seen by
   * Shape's delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_Point(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Point() {
    this(S100_CellDecoderJNI.new_Point__SWIG_0(), true);
  }

  public Point(Coordinate coord) {
    this(S100_CellDecoderJNI.new_Point__SWIG_1(Coordinate.getCPtr(coord), coord), true);
  }

  public Point(double x, double y) {
    this(S100_CellDecoderJNI.new_Point__SWIG_2(x, y), true);
  }

  public Point(double x, double y, double z) {
    this(S100_CellDecoderJNI.new_Point__SWIG_3(x, y, z), true);
  }

  public void setCoordinate(Coordinate value) {
    S100_CellDecoderJNI.Point_coordinate_set(swigCPtr, this, Coordinate.getCPtr(value), value);
  }

  public Coordinate getCoordinate() {
    // The Coordinate does not own its memory, so it must not be used after this Point is deleted;
    // a 0 address yields null.
    long cPtr = S100_CellDecoderJNI.Point_coordinate_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Coordinate(cPtr, false);
  }

  /**
   * Static native count that does not depend on any instance.
   */
  public static int getInstanceCount() {
    return S100_CellDecoderJNI.Point_getInstanceCount();
  }

}

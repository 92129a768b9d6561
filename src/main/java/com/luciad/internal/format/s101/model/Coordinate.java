/*
 * Exposes a native point of three doubles (x, y, z) held behind a raw pointer, with each getter
 * and setter forwarding to S100_CellDecoderJNI. Whether this wrapper frees the point depends on
 * swigCMemOwn: the public constructor owns a newly allocated point, while instances returned by
 * CoordinateVector.get do not.
 */
package com.luciad.internal.format.s101.model;

public class Coordinate {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Coordinate(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(Coordinate coordinate) {
    long pointer;
    if (coordinate == null) {
      pointer = 0L;
    } else {
      pointer = coordinate.swigCPtr;
    }
    return pointer;
  }

  /**
   * Transfers ownership out: the flag is cleared before delete() so the native point survives and
   * only the Java pointer is zeroed; a non-owning wrapper throws instead.
   */
  protected static long swigRelease(Coordinate coordinate) {
    long pointer = 0L;
    if (coordinate != null) {
      if (!coordinate.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      } else {
        pointer = coordinate.swigCPtr;
        coordinate.swigCMemOwn = false;
        coordinate.delete();
        return pointer;
      }
    } else {
      return pointer;
    }
  }

  /**
   * Repeated calls do nothing once the pointer is zero; after this, accessors pass pointer 0 to
   * native code.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_CellDecoderJNI.delete_Coordinate(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public void setX(double x) {
    S100_CellDecoderJNI.Coordinate_x_set(this.swigCPtr, this, x);
  }

  public double getX() {
    return S100_CellDecoderJNI.Coordinate_x_get(this.swigCPtr, this);
  }

  public void setY(double y) {
    S100_CellDecoderJNI.Coordinate_y_set(this.swigCPtr, this, y);
  }

  public double getY() {
    return S100_CellDecoderJNI.Coordinate_y_get(this.swigCPtr, this);
  }

  public void setZ(double z) {
    S100_CellDecoderJNI.Coordinate_z_set(this.swigCPtr, this, z);
  }

  public double getZ() {
    return S100_CellDecoderJNI.Coordinate_z_get(this.swigCPtr, this);
  }

  public Coordinate() {
    this(S100_CellDecoderJNI.new_Coordinate(), true);
  }
}

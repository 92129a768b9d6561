/*
 * Wraps a native surface built from rings. It keeps its own handle alongside the Shape handle that
 * S100_CellDecoderJNI.Surface_SWIGUpcast derives for the superclass.
 */
package com.luciad.internal.format.s101.model;

public class Surface extends Shape {
  private transient long swigCPtr;

  protected Surface(long cPtr, boolean cMemoryOwn) {
    // The upcast handle goes to Shape, which also holds the ownership flag that swigRelease and
    // delete read.
    super(S100_CellDecoderJNI.Surface_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(Surface obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  protected static long swigRelease(Surface obj) {
    long ptr = 0L;
    if (obj != null) {
      if (!obj.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      }

      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }

    return ptr;
  }

  /**
   * Frees the surface handle first if owned, then calls Shape.delete() with the shared ownership
   * flag already cleared.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_CellDecoderJNI.delete_Surface(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

    super.delete();
  }

  public Surface() {
    this(S100_CellDecoderJNI.new_Surface__SWIG_0(), true);
  }

  public Surface(RingVector rings) {
    this(S100_CellDecoderJNI.new_Surface__SWIG_1(RingVector.getCPtr(rings), rings), true);
  }

  public RingVector getRingsRaw() {
    // The returned RingVector owns its handle, so the caller must delete() it.
    return new RingVector(S100_CellDecoderJNI.Surface_getRingsRaw(this.swigCPtr, this), true);
  }

  public static int getInstanceCount() {
    return S100_CellDecoderJNI.Surface_getInstanceCount();
  }
}

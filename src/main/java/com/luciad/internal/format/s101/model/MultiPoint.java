/*
 * Wraps a native multi-point shape as a Shape subclass whose vertices are a CoordinateVector. It
 * keeps the derived pointer in its own field and passes an upcast pointer to the Shape
 * constructor. delete frees through the derived pointer first, then runs Shape's delete.
 */
package com.luciad.internal.format.s101.model;

public class MultiPoint extends Shape {
  private transient long swigCPtr;

  protected MultiPoint(long cPtr, boolean cMemoryOwn) {
    // The Shape base receives the address converted by MultiPoint_SWIGUpcast. The unconverted
    // address is kept here for MultiPoint's own native calls.
    super(S100_CellDecoderJNI.MultiPoint_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MultiPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(MultiPoint obj) {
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
      // The ownership flag is the one inherited from Shape. Clearing it before super.delete()
      // means Shape's delete sees a non-owning wrapper.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_MultiPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public MultiPoint() {
    this(S100_CellDecoderJNI.new_MultiPoint(), true);
  }

  public void setVertices(CoordinateVector value) {
    S100_CellDecoderJNI.MultiPoint_vertices_set(swigCPtr, this, CoordinateVector.getCPtr(value), value);
  }

  public CoordinateVector getVertices() {
    long cPtr = S100_CellDecoderJNI.MultiPoint_vertices_get(swigCPtr, this);
    // Returns a CoordinateVector view that does not own its memory, or null when the native
    // pointer is 0.
    return (cPtr == 0) ? null : new CoordinateVector(cPtr, false);
  }

  public static int getInstanceCount() {
    // Static native call that needs no instance and reports a count kept on the native side.
    return S100_CellDecoderJNI.MultiPoint_getInstanceCount();
  }

}

/*
 * Wraps a native geometry through the pointer in swigCPtr, and every accessor passes that pointer
 * and this object to S100_CellDecoderJNI, so no accessor may be called after delete() has set it
 * to zero. The swigCMemOwn flag decides whether delete() frees the native object. Shapes made by
 * the public constructor own it, while the views returned by the as... methods are built on the
 * pointer of a native cast and never free it. swigRelease moves ownership from a wrapper to its
 * caller.
 */
package com.luciad.internal.format.s101.model;

/**
 * Base of the native geometries; the as... methods view this shape as its concrete type, without ownership.
 */
public class Shape {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Shape(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Shape obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the native pointer and leaves obj with none, so the caller becomes responsible for
   * freeing it. A null obj yields 0. A wrapper that does not own its memory throws, because its
   * pointer was never this wrapper's to hand over.
   */
  protected static long swigRelease(Shape obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      // Clearing the flag first means the delete() call below only zeroes the pointer and does not
      // free the native object that the caller now holds.
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  /**
   * The first call frees the native object if this wrapper owns it; any later call sees a zero
   * pointer and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_CellDecoderJNI.delete_Shape(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Shape(ShapeType type) {
    // Allocates a native shape of the given type, and this wrapper owns it.
    this(S100_CellDecoderJNI.new_Shape(type.swigValue()), true);
  }

  public void setType(ShapeType type) {
    S100_CellDecoderJNI.Shape_type_set(swigCPtr, this, type.swigValue());
  }

  public ShapeType getType() {
    return ShapeType.swigToEnum(S100_CellDecoderJNI.Shape_type_get(swigCPtr, this));
  }

  public long getSpatialID() {
    return S100_CellDecoderJNI.Shape_spatialID_get(swigCPtr, this);
  }

  public Point asPoint() {
    // A zero pointer from the native cast means this shape is not a point, so null is returned.
    // Any other pointer gets a non-owning wrapper, so deleting that wrapper leaves this shape's
    // native object alone.
    long cPtr = S100_CellDecoderJNI.Shape_asPoint(swigCPtr, this);
    return (cPtr == 0) ? null : new Point(cPtr, false);
  }

  public MultiPoint asMultiPoint() {
    long cPtr = S100_CellDecoderJNI.Shape_asMultiPoint(swigCPtr, this);
    return (cPtr == 0) ? null : new MultiPoint(cPtr, false);
  }

  public Curve asCurve() {
    long cPtr = S100_CellDecoderJNI.Shape_asCurve(swigCPtr, this);
    return (cPtr == 0) ? null : new Curve(cPtr, false);
  }

  public CompositeCurve asCompositeCurve() {
    long cPtr = S100_CellDecoderJNI.Shape_asCompositeCurve(swigCPtr, this);
    return (cPtr == 0) ? null : new CompositeCurve(cPtr, false);
  }

  public Surface asSurface() {
    long cPtr = S100_CellDecoderJNI.Shape_asSurface(swigCPtr, this);
    return (cPtr == 0) ? null : new Surface(cPtr, false);
  }

  public static int getInstanceCount() {
    return S100_CellDecoderJNI.Shape_getInstanceCount();
  }

}

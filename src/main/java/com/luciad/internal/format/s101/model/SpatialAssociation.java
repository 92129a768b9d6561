/*
 * Wraps a native spatial association that pairs a Shape reference with an Orientation, using the
 * same pointer and ownership handling as the other wrappers here. The Orientation passes to native
 * code as an int through swigValue and comes back through swigToEnum.
 */
package com.luciad.internal.format.s101.model;

public class SpatialAssociation {

  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SpatialAssociation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SpatialAssociation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(SpatialAssociation obj) {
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
        S100_CellDecoderJNI.delete_SpatialAssociation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SpatialAssociation() {
    this(S100_CellDecoderJNI.new_SpatialAssociation__SWIG_0(), true);
  }

  public SpatialAssociation(Shape reference, Orientation orientation) {
    // orientation must not be null, because swigValue() is called on it.
    this(S100_CellDecoderJNI.new_SpatialAssociation__SWIG_1(Shape.getCPtr(reference), reference, orientation.swigValue()), true);
  }

  public void setOrientation(Orientation value) {
    S100_CellDecoderJNI.SpatialAssociation_orientation_set(swigCPtr, this, value.swigValue());
  }

  public Orientation getOrientation() {
    return Orientation.swigToEnum(S100_CellDecoderJNI.SpatialAssociation_orientation_get(swigCPtr, this));
  }

  /**
   * Returns a Shape that does not own its native object (ownership false), or null when the native
   * pointer is 0.
   */
  public Shape getReferenceRaw() {
    long cPtr = S100_CellDecoderJNI.SpatialAssociation_getReferenceRaw(swigCPtr, this);
    return (cPtr == 0) ? null : new Shape(cPtr, false);
  }

}

/*
 * Wraps a native feature record that has a type string and a numeric record id. It gives access to
 * the record's masks, spatial associations and attributes as native vectors. All calls go through
 * S100_CellDecoderJNI rather than the catalog binding used by the other wrappers. The two-argument
 * constructor creates a feature that this handle owns, and delete() frees it only while that
 * ownership flag is set.
 */
package com.luciad.internal.format.s101.model;

public class Feature {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Feature(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Feature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers ownership out. The flag is cleared before delete(), so the native feature survives
   * and its pointer is returned. Releasing a handle that does not own its feature throws.
   */
  protected static long swigRelease(Feature obj) {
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
        S100_CellDecoderJNI.delete_Feature(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Feature(String type, long featureRecordId) {
    this(S100_CellDecoderJNI.new_Feature(type, featureRecordId), true);
  }

  public void setType(String value) {
    S100_CellDecoderJNI.Feature_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return S100_CellDecoderJNI.Feature_type_get(swigCPtr, this);
  }

  public void setFeatureRecordId(long value) {
    S100_CellDecoderJNI.Feature_featureRecordId_set(swigCPtr, this, value);
  }

  public long getFeatureRecordId() {
    return S100_CellDecoderJNI.Feature_featureRecordId_get(swigCPtr, this);
  }

  /**
   * Each call wraps the native result in a new owning vector, which its own delete() frees.
   */
  public MaskVector getMasksRaw() {
    return new MaskVector(S100_CellDecoderJNI.Feature_getMasksRaw(swigCPtr, this), true);
  }

  public SpatialAssociationVector getSpatialAssociationsRaw() {
    return new SpatialAssociationVector(S100_CellDecoderJNI.Feature_getSpatialAssociationsRaw(swigCPtr, this), true);
  }

  /**
   * A null vector is passed to the native side as pointer 0.
   */
  public void setSpatialAssociationsRaw(SpatialAssociationVector value) {
    S100_CellDecoderJNI.Feature_setSpatialAssociationsRaw(swigCPtr, this, SpatialAssociationVector.getCPtr(value), value);
  }

  public AttributeVector getAttributesRaw() {
    return new AttributeVector(S100_CellDecoderJNI.Feature_getAttributesRaw(swigCPtr, this), true);
  }

  public static int getInstanceCount() {
    return S100_CellDecoderJNI.Feature_getInstanceCount();
  }

}

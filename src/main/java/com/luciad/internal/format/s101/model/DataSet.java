/*
 * Wraps a native data set and gives raw access to its feature records and shapes by numeric id
 * through S100_CellDecoderJNI. It has no swigRelease; same-package code changes ownership directly
 * with swigSetCMemOwn, and the flag itself is private.
 */
package com.luciad.internal.format.s101.model;

public class DataSet {
  private transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected DataSet(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(DataSet dataSet) {
    long pointer;
    if (dataSet == null) {
      pointer = 0L;
    } else {
      pointer = dataSet.swigCPtr;
    }
    return pointer;
  }

  /**
   * Changes only the flag: setting it to false means a later delete() zeroes the pointer without
   * freeing the native data set.
   */
  protected void swigSetCMemOwn(boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_CellDecoderJNI.delete_DataSet(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public static int getInstanceCount() {
    return S100_CellDecoderJNI.DataSet_getInstanceCount();
  }

  /**
   * Returns a new owning vector wrapper on every call, so each result needs its own delete().
   */
  public FeatureRecordVector getFeatureRecordsRaw() {
    return new FeatureRecordVector(S100_CellDecoderJNI.DataSet_getFeatureRecordsRaw(this.swigCPtr, this), true);
  }

  /**
   * A zero pointer for an unknown id becomes null; otherwise the record wrapper owns its native
   * object, unlike the shapes from getShapeRaw.
   */
  public FeatureRecord getFeatureRecordRaw(long id) {
    long pointer = S100_CellDecoderJNI.DataSet_getFeatureRecordRaw(this.swigCPtr, this, id);
    FeatureRecord result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new FeatureRecord(pointer, true);
    }

    return result;
  }

  /**
   * Shape wrappers are non-owning, so deleting one never frees the shape, and each depends on this
   * data set staying alive.
   */
  public Shape getShapeRaw(long id) {
    long pointer = S100_CellDecoderJNI.DataSet_getShapeRaw(this.swigCPtr, this, id);
    Shape result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new Shape(pointer, false);
    }

    return result;
  }

  public DataSet() {
    this(S100_CellDecoderJNI.new_DataSet(), true);
  }
}

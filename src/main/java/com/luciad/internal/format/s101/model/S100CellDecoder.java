/*
 * Decodes cell files by name through S100_CellDecoderJNI, either returning a new DataSet or
 * filling one that the caller supplies. The checkSpatialSubSets flag is passed unchanged to the
 * native decode. A decoder owns its handle from construction until delete or swigRelease, and
 * delete can safely be called more than once.
 */
package com.luciad.internal.format.s101.model;

public class S100CellDecoder {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected S100CellDecoder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(S100CellDecoder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(S100CellDecoder obj) {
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
        S100_CellDecoderJNI.delete_S100CellDecoder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public S100CellDecoder() {
    this(S100_CellDecoderJNI.new_S100CellDecoder(), true);
  }

  /**
   * A zero native result is returned as null. Any other handle is wrapped as a DataSet that owns
   * it, so deleting the result is left to the caller.
   */
  public DataSet decode(String filename, boolean checkSpatialSubSets) {
    long cPtr = S100_CellDecoderJNI.S100CellDecoder_decode__SWIG_0(swigCPtr, this, filename, checkSpatialSubSets);
    return (cPtr == 0) ? null : new DataSet(cPtr, true);
  }

  /**
   * Writes into the caller's DataSet instead of returning a new one, and passes that DataSet's
   * handle alongside the filename and flag.
   */
  public void decode(String filename, boolean checkSpatialSubSets, DataSet dataSet) {
    S100_CellDecoderJNI.S100CellDecoder_decode__SWIG_1(swigCPtr, this, filename, checkSpatialSubSets, DataSet.getCPtr(dataSet), dataSet);
  }

}

/*
 * Holds a pair of doubles in native memory behind a pointer and an ownership flag, and reads and
 * writes first and second through native calls. Every public constructor creates a new native pair
 * that this handle owns until delete() frees it.
 */
package com.luciad.internal.format.s101.model;

public class DoublePair {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DoublePair(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DoublePair obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(DoublePair obj) {
    long ptr = 0;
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
   * Calling this twice is harmless: the pointer is zeroed on the first call, so a second call does
   * nothing. A handle that never owned its pair just drops the pointer without freeing it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_DoublePair(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DoublePair() {
    this(S100_ExchangeCatalogDecoderJNI.new_DoublePair__SWIG_0(), true);
  }

  public DoublePair(double _first, double _second) {
    this(S100_ExchangeCatalogDecoderJNI.new_DoublePair__SWIG_1(_first, _second), true);
  }

  /**
   * Builds a fresh native pair from the given one and owns it. A null argument is passed to the
   * native side as pointer 0.
   */
  public DoublePair(DoublePair pair) {
    this(S100_ExchangeCatalogDecoderJNI.new_DoublePair__SWIG_2(DoublePair.getCPtr(pair), pair), true);
  }

  public void setFirst(double value) {
    S100_ExchangeCatalogDecoderJNI.DoublePair_first_set(swigCPtr, this, value);
  }

  public double getFirst() {
    return S100_ExchangeCatalogDecoderJNI.DoublePair_first_get(swigCPtr, this);
  }

  public void setSecond(double value) {
    S100_ExchangeCatalogDecoderJNI.DoublePair_second_set(swigCPtr, this, value);
  }

  public double getSecond() {
    return S100_ExchangeCatalogDecoderJNI.DoublePair_second_get(swigCPtr, this);
  }

}

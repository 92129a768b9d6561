/*
 * Wraps a native map iterator, held as a raw pointer plus an ownership flag, so that
 * ContextParameterMap can walk, read and update entries through S100_PortrayalJNI calls. Each step
 * or value read returns a new Java wrapper that owns its native object, so every iterator obtained
 * this way has its own lifetime, ended by delete() or by finalize(). delete() frees at most once,
 * because it clears the flag and zeroes the pointer before any later call.
 */
package com.luciad.internal.format.s101.model;

public class ContextParameterMap$Iterator {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected ContextParameterMap$Iterator(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  /**
   * Maps a null iterator to pointer 0 so native calls can receive an absent argument.
   */
  protected static long getCPtr(ContextParameterMap$Iterator iterator) {
    long pointer;
    if (iterator == null) {
      pointer = 0L;
    } else {
      pointer = iterator.swigCPtr;
    }
    return pointer;
  }

  /**
   * Hands the native pointer to the caller: ownership is dropped first so the following delete()
   * only zeroes the field without freeing; throws when this wrapper never owned the memory, and
   * returns 0 for null.
   */
  protected static long swigRelease(ContextParameterMap$Iterator iterator) {
    long pointer = 0L;
    if (iterator != null) {
      if (!iterator.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      } else {
        pointer = iterator.swigCPtr;
        iterator.swigCMemOwn = false;
        iterator.delete();
        return pointer;
      }
    } else {
      return pointer;
    }
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_PortrayalJNI.delete_ContextParameterMap_Iterator(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  /**
   * Returns a fresh owning wrapper for the following position and leaves this iterator where it
   * was, which is why entrySet reassigns its loop variable.
   */
  final ContextParameterMap$Iterator getNextUnchecked() {
    return new ContextParameterMap$Iterator(S100_PortrayalJNI.ContextParameterMap_Iterator_getNextUnchecked(this.swigCPtr, this), true);
  }

  /**
   * Compares against another iterator such as end(); a null other is passed as pointer 0.
   */
  final boolean isNot(ContextParameterMap$Iterator other) {
    return S100_PortrayalJNI.ContextParameterMap_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
  }

  final String getKey() {
    return S100_PortrayalJNI.ContextParameterMap_Iterator_getKey(this.swigCPtr, this);
  }

  final ContextParameter getValue() {
    return new ContextParameter(S100_PortrayalJNI.ContextParameterMap_Iterator_getValue(this.swigCPtr, this), true);
  }

  final void setValue(ContextParameter value) {
    S100_PortrayalJNI.ContextParameterMap_Iterator_setValue(this.swigCPtr, this, ContextParameter.getCPtr(value), value);
  }
}

/*
 * Java peer of a native drawing-instruction collector, held as a raw pointer plus an ownership
 * flag and reached only through S100_PortrayalJNI. The public constructor creates the native
 * object and connects it as a director, so native callbacks reach overrides of draw and the
 * logging methods in Java subclasses. delete frees native memory only while the flag is set, and
 * the ownership methods move that responsibility between Java and native code.
 */
package com.luciad.internal.format.s101.model;

public class ADrawingInstructionCollector {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ADrawingInstructionCollector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ADrawingInstructionCollector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native pointer to a new owner: the flag is cleared before delete, so delete only
   * zeroes this wrapper's pointer and frees nothing; a wrapper that does not own its memory throws
   * instead.
   */
  protected static long swigRelease(ADrawingInstructionCollector obj) {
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

  /**
   * Synchronized and repeatable: the first call frees the native object if owned and zeroes the
   * pointer, and later calls see 0 and do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_ADrawingInstructionCollector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clearing the flag first makes delete drop the pointer without freeing the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    S100_PortrayalJNI.ADrawingInstructionCollector_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    S100_PortrayalJNI.ADrawingInstructionCollector_change_ownership(this, swigCPtr, true);
  }

  public void draw(String instructionName, StringVector keys, StringVector values) {
    S100_PortrayalJNI.ADrawingInstructionCollector_draw(swigCPtr, this, instructionName, StringVector.getCPtr(keys), keys, StringVector.getCPtr(values), values);
  }

  public void error(String message) {
    // A subclass instance takes the explicit entry, which runs the base implementation directly,
    // so a super call from an override does not dispatch back into that override.
    if (getClass() == ADrawingInstructionCollector.class) S100_PortrayalJNI.ADrawingInstructionCollector_error(swigCPtr, this, message);
    else S100_PortrayalJNI.ADrawingInstructionCollector_errorSwigExplicitADrawingInstructionCollector(swigCPtr, this, message);
  }

  public void warn(String message) {
    if (getClass() == ADrawingInstructionCollector.class) S100_PortrayalJNI.ADrawingInstructionCollector_warn(swigCPtr, this, message);
    else S100_PortrayalJNI.ADrawingInstructionCollector_warnSwigExplicitADrawingInstructionCollector(swigCPtr, this, message);
  }

  public void info(String message) {
    if (getClass() == ADrawingInstructionCollector.class) S100_PortrayalJNI.ADrawingInstructionCollector_info(swigCPtr, this, message);
    else S100_PortrayalJNI.ADrawingInstructionCollector_infoSwigExplicitADrawingInstructionCollector(swigCPtr, this, message);
  }

  public void debug(String message) {
    if (getClass() == ADrawingInstructionCollector.class) S100_PortrayalJNI.ADrawingInstructionCollector_debug(swigCPtr, this, message);
    else S100_PortrayalJNI.ADrawingInstructionCollector_debugSwigExplicitADrawingInstructionCollector(swigCPtr, this, message);
  }

  public void trace(String message) {
    if (getClass() == ADrawingInstructionCollector.class) S100_PortrayalJNI.ADrawingInstructionCollector_trace(swigCPtr, this, message);
    else S100_PortrayalJNI.ADrawingInstructionCollector_traceSwigExplicitADrawingInstructionCollector(swigCPtr, this, message);
  }

  public ADrawingInstructionCollector() {
    this(S100_PortrayalJNI.new_ADrawingInstructionCollector(), true);
    S100_PortrayalJNI.ADrawingInstructionCollector_director_connect(this, swigCPtr, true, true);
  }

}

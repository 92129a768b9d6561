/*
 * Wraps a native record of name, description and language for a context parameter, each read and
 * set as a string through S100_PortrayalJNI. Instances built here own their native record; those
 * returned by ContextParameter.getDescription do not.
 */
package com.luciad.internal.format.s101.model;

public class ContextParameterDescription {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ContextParameterDescription(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ContextParameterDescription obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the pointer to the caller after checking ownership; delete() then only zeroes swigCPtr,
   * because ownership was cleared just before.
   */
  protected static long swigRelease(ContextParameterDescription obj) {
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
   * Frees the record only when owned and zeroes the pointer either way, so a second call, or a
   * call on a non-owning instance, frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_ContextParameterDescription(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    S100_PortrayalJNI.ContextParameterDescription_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_PortrayalJNI.ContextParameterDescription_name_get(swigCPtr, this);
  }

  public void setDescription(String value) {
    S100_PortrayalJNI.ContextParameterDescription_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return S100_PortrayalJNI.ContextParameterDescription_description_get(swigCPtr, this);
  }

  public void setLanguage(String value) {
    S100_PortrayalJNI.ContextParameterDescription_language_set(swigCPtr, this, value);
  }

  public String getLanguage() {
    return S100_PortrayalJNI.ContextParameterDescription_language_get(swigCPtr, this);
  }

  public ContextParameterDescription() {
    this(S100_PortrayalJNI.new_ContextParameterDescription(), true);
  }

}

/*
 * Exposes a portrayal context parameter stored behind a native handle. Plain fields (id, type,
 * default value) pass as Java strings, while optional and nested fields come back as wrappers that
 * do not own their pointers. Every accessor goes through S100_PortrayalJNI with swigCPtr and this.
 */
package com.luciad.internal.format.s101.model;

public class ContextParameter {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ContextParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ContextParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws unless this wrapper owns the pointer; otherwise it passes ownership to the caller and
   * returns the pointer, leaving this object zeroed.
   */
  protected static long swigRelease(ContextParameter obj) {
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
        S100_PortrayalJNI.delete_ContextParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(String value) {
    S100_PortrayalJNI.ContextParameter_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return S100_PortrayalJNI.ContextParameter_id_get(swigCPtr, this);
  }

  /**
   * Passing null sends pointer 0 to the native setter.
   */
  public void setEnable(OptionalString value) {
    S100_PortrayalJNI.ContextParameter_enable_set(swigCPtr, this, OptionalString.getCPtr(value), value);
  }

  public OptionalString getEnable() {
    // Zero becomes null; a non-zero pointer is wrapped without ownership, so the returned
    // OptionalString is not responsible for freeing it.
    long cPtr = S100_PortrayalJNI.ContextParameter_enable_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalString(cPtr, false);
  }

  public void setDescription(ContextParameterDescription value) {
    S100_PortrayalJNI.ContextParameter_description_set(swigCPtr, this, ContextParameterDescription.getCPtr(value), value);
  }

  public ContextParameterDescription getDescription() {
    // Same non-owning wrapping as getEnable, here for the nested description.
    long cPtr = S100_PortrayalJNI.ContextParameter_description_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ContextParameterDescription(cPtr, false);
  }

  public void setType(String value) {
    S100_PortrayalJNI.ContextParameter_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return S100_PortrayalJNI.ContextParameter_type_get(swigCPtr, this);
  }

  public void setDefaultValue(String value) {
    S100_PortrayalJNI.ContextParameter_defaultValue_set(swigCPtr, this, value);
  }

  public String getDefaultValue() {
    return S100_PortrayalJNI.ContextParameter_defaultValue_get(swigCPtr, this);
  }

  public void setValidate(OptionalContextParameterValidate value) {
    S100_PortrayalJNI.ContextParameter_validate_set(swigCPtr, this, OptionalContextParameterValidate.getCPtr(value), value);
  }

  public OptionalContextParameterValidate getValidate() {
    // Same rule: null for a zero pointer, otherwise a non-owning wrapper.
    long cPtr = S100_PortrayalJNI.ContextParameter_validate_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalContextParameterValidate(cPtr, false);
  }

  /**
   * Creates a native parameter owned by this wrapper, to be freed by delete().
   */
  public ContextParameter() {
    this(S100_PortrayalJNI.new_ContextParameter(), true);
  }

}

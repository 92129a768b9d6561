/*
 * Holds a context parameter's validation settings in native memory: an optional regular
 * expression, an optional XPath expression and an error message, each read and written through
 * S100_PortrayalJNI field accessors. Getters for the optional fields return wrappers with
 * ownership false that refer to this object's own fields, so deleting them never frees anything
 * and they depend on this object staying alive. The public constructor allocates a new native
 * instance that this wrapper owns and frees in delete().
 */
package com.luciad.internal.format.s101.model;

public class ContextParameterValidate {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected ContextParameterValidate(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(ContextParameterValidate validate) {
    long pointer;
    if (validate == null) {
      pointer = 0L;
    } else {
      pointer = validate.swigCPtr;
    }
    return pointer;
  }

  protected static long swigRelease(ContextParameterValidate validate) {
    long pointer = 0L;
    if (validate != null) {
      if (!validate.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      } else {
        pointer = validate.swigCPtr;
        validate.swigCMemOwn = false;
        validate.delete();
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
        S100_PortrayalJNI.delete_ContextParameterValidate(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  /**
   * Passes the wrapper's native pointer to the field setter; a null argument is sent as pointer 0.
   */
  public void setRegex(OptionalString regex) {
    S100_PortrayalJNI.ContextParameterValidate_regex_set(this.swigCPtr, this, OptionalString.getCPtr(regex), regex);
  }

  /**
   * A zero pointer from native code becomes null; otherwise the wrapper is made with ownership
   * false, so deleting it never frees the field.
   */
  public OptionalString getRegex() {
    long pointer = S100_PortrayalJNI.ContextParameterValidate_regex_get(this.swigCPtr, this);
    OptionalString result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new OptionalString(pointer, false);
    }

    return result;
  }

  public void setXpath(OptionalString xpath) {
    S100_PortrayalJNI.ContextParameterValidate_xpath_set(this.swigCPtr, this, OptionalString.getCPtr(xpath), xpath);
  }

  public OptionalString getXpath() {
    long pointer = S100_PortrayalJNI.ContextParameterValidate_xpath_get(this.swigCPtr, this);
    OptionalString result;
    if (pointer == 0L) {
      result = null;
    } else {
      result = new OptionalString(pointer, false);
    }

    return result;
  }

  /**
   * The string crosses the native boundary by value, so later changes on the Java side need
   * another call to this setter.
   */
  public void setErrorMessage(String errorMessage) {
    S100_PortrayalJNI.ContextParameterValidate_errorMessage_set(this.swigCPtr, this, errorMessage);
  }

  public String getErrorMessage() {
    return S100_PortrayalJNI.ContextParameterValidate_errorMessage_get(this.swigCPtr, this);
  }

  public ContextParameterValidate() {
    this(S100_PortrayalJNI.new_ContextParameterValidate(), true);
  }
}

/*
 * Wraps a colour record with three string fields, token, name and description. Each is read and
 * written through S100_PortrayalJNI using swigCPtr. ColorMap stores and returns values of this
 * type.
 */
package com.luciad.internal.format.s101.model;

public class Color {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * ColorMap.Iterator.getValue uses this constructor and always passes true.
   */
  protected Color(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Color obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases ownership to the caller. It clears swigCMemOwn first, so delete only zeroes swigCPtr;
   * it throws for a non-owning wrapper.
   */
  protected static long swigRelease(Color obj) {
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
        S100_PortrayalJNI.delete_Color(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * No Java-side copy of the string is kept; every getter asks S100_PortrayalJNI again.
   */
  public void setToken(String value) {
    S100_PortrayalJNI.Color_token_set(swigCPtr, this, value);
  }

  public String getToken() {
    return S100_PortrayalJNI.Color_token_get(swigCPtr, this);
  }

  public void setName(String value) {
    S100_PortrayalJNI.Color_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_PortrayalJNI.Color_name_get(swigCPtr, this);
  }

  public void setDescription(String value) {
    S100_PortrayalJNI.Color_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return S100_PortrayalJNI.Color_description_get(swigCPtr, this);
  }

  /**
   * Creates an empty record owned by this wrapper.
   */
  public Color() {
    this(S100_PortrayalJNI.new_Color(), true);
  }

}

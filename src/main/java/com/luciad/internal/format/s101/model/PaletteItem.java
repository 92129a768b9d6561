/*
 * Wraps a native palette entry through S100_PortrayalJNI, holding a token, float x and y, and the
 * integers L, red, green and blue as Java longs. Every getter and setter crosses to the native
 * field on each call, so the Java side keeps no copy. Two wrappers of the same address therefore
 * see each other's writes at once. The public constructor allocates and owns the entry, and delete
 * frees it.
 */
package com.luciad.internal.format.s101.model;

public class PaletteItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PaletteItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PaletteItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(PaletteItem obj) {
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
        S100_PortrayalJNI.delete_PaletteItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setToken(String value) {
    S100_PortrayalJNI.PaletteItem_token_set(swigCPtr, this, value);
  }

  public String getToken() {
    return S100_PortrayalJNI.PaletteItem_token_get(swigCPtr, this);
  }

  public void setX(float value) {
    S100_PortrayalJNI.PaletteItem_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return S100_PortrayalJNI.PaletteItem_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    S100_PortrayalJNI.PaletteItem_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return S100_PortrayalJNI.PaletteItem_y_get(swigCPtr, this);
  }

  /**
   * The Java side passes the long through with no range check, and the same holds for red, green
   * and blue.
   */
  public void setL(long value) {
    S100_PortrayalJNI.PaletteItem_L_set(swigCPtr, this, value);
  }

  public long getL() {
    return S100_PortrayalJNI.PaletteItem_L_get(swigCPtr, this);
  }

  /**
   * The colour components are stored natively, so whatever range the native type enforces is the
   * one that applies.
   */
  public void setRed(long value) {
    S100_PortrayalJNI.PaletteItem_red_set(swigCPtr, this, value);
  }

  public long getRed() {
    return S100_PortrayalJNI.PaletteItem_red_get(swigCPtr, this);
  }

  public void setGreen(long value) {
    S100_PortrayalJNI.PaletteItem_green_set(swigCPtr, this, value);
  }

  public long getGreen() {
    return S100_PortrayalJNI.PaletteItem_green_get(swigCPtr, this);
  }

  public void setBlue(long value) {
    S100_PortrayalJNI.PaletteItem_blue_set(swigCPtr, this, value);
  }

  public long getBlue() {
    return S100_PortrayalJNI.PaletteItem_blue_get(swigCPtr, this);
  }

  /**
   * The new entry is owned by this wrapper and is freed by delete.
   */
  public PaletteItem() {
    this(S100_PortrayalJNI.new_PaletteItem(), true);
  }

}

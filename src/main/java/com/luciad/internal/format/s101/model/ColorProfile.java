/*
 * Holds a colour profile made of a ColorMap of colours and a PaletteMap of palettes, reached
 * through S100_PortrayalJNI with the handle swigCPtr. Getters return map wrappers with ownership
 * false, and setters pass the given map's handle across. load builds a profile from a resource
 * path and returns it as an owning wrapper.
 */
package com.luciad.internal.format.s101.model;

public class ColorProfile {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ColorProfile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ColorProfile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws for a non-owning wrapper. Otherwise it returns the handle and leaves this wrapper
   * unable to pass it to delete_ColorProfile.
   */
  protected static long swigRelease(ColorProfile obj) {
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
        S100_PortrayalJNI.delete_ColorProfile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null map is passed as handle 0.
   */
  public void setColors(ColorMap value) {
    S100_PortrayalJNI.ColorProfile_colors_set(swigCPtr, this, ColorMap.getCPtr(value), value);
  }

  /**
   * The map is wrapped with ownership false, so calling delete on the returned ColorMap only
   * zeroes its own handle and leaves the profile's colours alone.
   */
  public ColorMap getColors() {
    long cPtr = S100_PortrayalJNI.ColorProfile_colors_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ColorMap(cPtr, false);
  }

  public void setPalettes(PaletteMap value) {
    S100_PortrayalJNI.ColorProfile_palettes_set(swigCPtr, this, PaletteMap.getCPtr(value), value);
  }

  /**
   * Same pattern as getColors: the palettes come back with ownership false, and a 0 handle gives
   * null.
   */
  public PaletteMap getPalettes() {
    long cPtr = S100_PortrayalJNI.ColorProfile_palettes_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PaletteMap(cPtr, false);
  }

  public ColorProfile() {
    this(S100_PortrayalJNI.new_ColorProfile(), true);
  }

  /**
   * Wraps whatever handle ColorProfile_load returns with ownership true. No 0 check is made here,
   * so a 0 handle yields a wrapper whose swigCPtr is 0.
   */
  public static ColorProfile load(String resourcePath) {
    return new ColorProfile(S100_PortrayalJNI.ColorProfile_load(resourcePath), true);
  }

}

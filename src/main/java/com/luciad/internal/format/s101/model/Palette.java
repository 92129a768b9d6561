/*
 * Wraps a native portrayal palette through S100_PortrayalJNI, with its name, CSS text and a map of
 * items. Each accessor reads or writes the native field directly, so the Java object caches
 * nothing. The public constructor allocates and owns the native palette, and delete frees it.
 */
package com.luciad.internal.format.s101.model;

public class Palette {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Palette(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Palette obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(Palette obj) {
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
        S100_PortrayalJNI.delete_Palette(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setName(String value) {
    S100_PortrayalJNI.Palette_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_PortrayalJNI.Palette_name_get(swigCPtr, this);
  }

  public void setCss(String value) {
    S100_PortrayalJNI.Palette_css_set(swigCPtr, this, value);
  }

  public String getCss() {
    return S100_PortrayalJNI.Palette_css_get(swigCPtr, this);
  }

  public void setItems(PaletteItemMap value) {
    // Hands the map over by address, and a null map becomes address 0.
    S100_PortrayalJNI.Palette_items_set(swigCPtr, this, PaletteItemMap.getCPtr(value), value);
  }

  public PaletteItemMap getItems() {
    // Returns a non-owning view of the palette's own map, so changes made through it act on the
    // palette and deleting it frees nothing. Address 0 comes back as null.
    long cPtr = S100_PortrayalJNI.Palette_items_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PaletteItemMap(cPtr, false);
  }

  public Palette() {
    this(S100_PortrayalJNI.new_Palette(), true);
  }

}

/*
 * Java handle on a native area fill holding a CRS string, a symbol name and two float pairs v1 and
 * v2, reached through S100_PortrayalJNI. Every getter and setter reads or writes the native field
 * through the stored pointer, so they need a live pointer and must not run after delete has set it
 * to 0.
 */
package com.luciad.internal.format.s101.model;

public class AreaFill {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AreaFill(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AreaFill obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws unless this wrapper owns the memory; otherwise it returns the pointer and zeroes the
   * wrapper without freeing anything, so the caller becomes the owner.
   */
  protected static long swigRelease(AreaFill obj) {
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
        S100_PortrayalJNI.delete_AreaFill(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setAreaCRS(String value) {
    S100_PortrayalJNI.AreaFill_areaCRS_set(swigCPtr, this, value);
  }

  public String getAreaCRS() {
    return S100_PortrayalJNI.AreaFill_areaCRS_get(swigCPtr, this);
  }

  public void setSymbol(String value) {
    S100_PortrayalJNI.AreaFill_symbol_set(swigCPtr, this, value);
  }

  public String getSymbol() {
    return S100_PortrayalJNI.AreaFill_symbol_get(swigCPtr, this);
  }

  public void setV1x(float value) {
    S100_PortrayalJNI.AreaFill_v1x_set(swigCPtr, this, value);
  }

  public float getV1x() {
    return S100_PortrayalJNI.AreaFill_v1x_get(swigCPtr, this);
  }

  public void setV1y(float value) {
    S100_PortrayalJNI.AreaFill_v1y_set(swigCPtr, this, value);
  }

  public float getV1y() {
    return S100_PortrayalJNI.AreaFill_v1y_get(swigCPtr, this);
  }

  public void setV2x(float value) {
    S100_PortrayalJNI.AreaFill_v2x_set(swigCPtr, this, value);
  }

  public float getV2x() {
    return S100_PortrayalJNI.AreaFill_v2x_get(swigCPtr, this);
  }

  public void setV2y(float value) {
    S100_PortrayalJNI.AreaFill_v2y_set(swigCPtr, this, value);
  }

  public float getV2y() {
    return S100_PortrayalJNI.AreaFill_v2y_get(swigCPtr, this);
  }

  public AreaFill() {
    this(S100_PortrayalJNI.new_AreaFill(), true);
  }

  /**
   * The native object built from the compressed symbol string is owned by the returned wrapper, so
   * its delete frees it.
   */
  public static AreaFill load(String compressedSymbol) {
    return new AreaFill(S100_PortrayalJNI.AreaFill_load(compressedSymbol), true);
  }

}

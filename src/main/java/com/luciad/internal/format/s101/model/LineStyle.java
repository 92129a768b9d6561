/*
 * Wraps one native line style held through S100_PortrayalJNI. Offset, interval length, width and
 * color are read and written straight on the native object, and dashes and symbols are exchanged
 * as native vectors. The pointer and ownership fields work as in the vector wrappers: delete()
 * frees only memory this wrapper owns, and swigRelease passes ownership to the caller. load reads
 * a list of styles from a URL into a new vector that the caller owns.
 */
package com.luciad.internal.format.s101.model;

public class LineStyle {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LineStyle(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LineStyle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(LineStyle obj) {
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
        S100_PortrayalJNI.delete_LineStyle(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOffset(float value) {
    S100_PortrayalJNI.LineStyle_offset_set(swigCPtr, this, value);
  }

  public float getOffset() {
    return S100_PortrayalJNI.LineStyle_offset_get(swigCPtr, this);
  }

  public void setIntervalLength(float value) {
    S100_PortrayalJNI.LineStyle_intervalLength_set(swigCPtr, this, value);
  }

  public float getIntervalLength() {
    return S100_PortrayalJNI.LineStyle_intervalLength_get(swigCPtr, this);
  }

  public void setWidth(float value) {
    S100_PortrayalJNI.LineStyle_width_set(swigCPtr, this, value);
  }

  public float getWidth() {
    return S100_PortrayalJNI.LineStyle_width_get(swigCPtr, this);
  }

  public void setColor(String value) {
    S100_PortrayalJNI.LineStyle_color_set(swigCPtr, this, value);
  }

  public String getColor() {
    return S100_PortrayalJNI.LineStyle_color_get(swigCPtr, this);
  }

  /**
   * Passes the native pointer of value to the native setter, or 0 when value is null.
   */
  public void setDashes(LineStyleDashVector value) {
    S100_PortrayalJNI.LineStyle_dashes_set(swigCPtr, this, LineStyleDashVector.getCPtr(value), value);
  }

  public LineStyleDashVector getDashes() {
    // Each call builds a new wrapper that does not own the native vector, so deleting it frees
    // nothing. A zero pointer yields null.
    long cPtr = S100_PortrayalJNI.LineStyle_dashes_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LineStyleDashVector(cPtr, false);
  }

  public void setSymbols(LineStyleSymbolVector value) {
    S100_PortrayalJNI.LineStyle_symbols_set(swigCPtr, this, LineStyleSymbolVector.getCPtr(value), value);
  }

  public LineStyleSymbolVector getSymbols() {
    long cPtr = S100_PortrayalJNI.LineStyle_symbols_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LineStyleSymbolVector(cPtr, false);
  }

  public LineStyle() {
    this(S100_PortrayalJNI.new_LineStyle(), true);
  }

  public static LineStyleVector load(String url) {
    // The returned vector owns its native memory, so calling delete() on it frees the loaded
    // styles.
    return new LineStyleVector(S100_PortrayalJNI.LineStyle_load(url), true);
  }

}

/*
 * Wraps a native portrayal catalog, built empty or from a path string, and exposes its contents:
 * single entries looked up by id or name, and keyed collections of symbols, style sheets, line
 * styles, area fills, viewing groups, viewing group layers, display modes, display planes and
 * context parameters. Every getter wraps the native result without taking ownership, so returned
 * objects are usable only while this catalog exists and has not been deleted, and deleting them
 * never frees native memory. The catalog itself owns its native object when built by a public
 * constructor.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalog {
  /**
   * Native catalog address; 0 after delete().
   */
  private transient long swigCPtr;
  /**
   * When true, delete() frees the native catalog.
   */
  protected transient boolean swigCMemOwn;

  protected PortrayalCatalog(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PortrayalCatalog obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives the native catalog to the caller: the flag is cleared first, so delete() only zeroes
   * swigCPtr. Throws if not owned; null returns 0.
   */
  protected static long swigRelease(PortrayalCatalog obj) {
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
   * Repeat calls are harmless; once swigCPtr is 0 nothing is freed again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PortrayalCatalog(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds the native catalog from the given path; the wrapper owns it.
   */
  public PortrayalCatalog(String path) {
    this(S100_PortrayalJNI.new_PortrayalCatalog__SWIG_0(path), true);
  }

  public PortrayalCatalog() {
    this(S100_PortrayalJNI.new_PortrayalCatalog__SWIG_1(), true);
  }

  public PortrayalCatalogEntry getSymbol(String id) {
    // The native result is wrapped as returned, with no mapping of 0 to null.
    return new PortrayalCatalogEntry(S100_PortrayalJNI.PortrayalCatalog_getSymbol(swigCPtr, this, id), false);
  }

  public PortrayalCatalogEntry getStyleSheet(String name) {
    return new PortrayalCatalogEntry(S100_PortrayalJNI.PortrayalCatalog_getStyleSheet(swigCPtr, this, name), false);
  }

  public PortrayalCatalogEntry getLineStyle(String id) {
    return new PortrayalCatalogEntry(S100_PortrayalJNI.PortrayalCatalog_getLineStyle(swigCPtr, this, id), false);
  }

  public PortrayalCatalogEntry getAreaFill(String id) {
    return new PortrayalCatalogEntry(S100_PortrayalJNI.PortrayalCatalog_getAreaFill(swigCPtr, this, id), false);
  }

  /**
   * Rules come back as PortrayalCatalogRuleEntry rather than PortrayalCatalogEntry.
   */
  public PortrayalCatalogRuleEntry getRule(String id) {
    return new PortrayalCatalogRuleEntry(S100_PortrayalJNI.PortrayalCatalog_getRule(swigCPtr, this, id), false);
  }

  /**
   * The map wrapper does not own its memory, so deleting it leaves the catalog's data in place.
   */
  public PortrayalCatalogEntryMap getSymbols() {
    return new PortrayalCatalogEntryMap(S100_PortrayalJNI.PortrayalCatalog_getSymbols(swigCPtr, this), false);
  }

  public PortrayalCatalogEntryMap getStyleSheets() {
    return new PortrayalCatalogEntryMap(S100_PortrayalJNI.PortrayalCatalog_getStyleSheets(swigCPtr, this), false);
  }

  public PortrayalCatalogEntryMap getLineStyles() {
    return new PortrayalCatalogEntryMap(S100_PortrayalJNI.PortrayalCatalog_getLineStyles(swigCPtr, this), false);
  }

  public PortrayalCatalogEntryMap getAreaFills() {
    return new PortrayalCatalogEntryMap(S100_PortrayalJNI.PortrayalCatalog_getAreaFills(swigCPtr, this), false);
  }

  public PortrayalCatalogEntryMap getViewingGroups() {
    return new PortrayalCatalogEntryMap(S100_PortrayalJNI.PortrayalCatalog_getViewingGroups(swigCPtr, this), false);
  }

  /**
   * Viewing group layers, display modes, display planes and context parameters each use their own
   * map type rather than PortrayalCatalogEntryMap.
   */
  public PortrayalCatalogViewingGroupLayerEntryMap getViewingGroupLayers() {
    return new PortrayalCatalogViewingGroupLayerEntryMap(S100_PortrayalJNI.PortrayalCatalog_getViewingGroupLayers(swigCPtr, this), false);
  }

  public PortrayalCatalogDisplayModeEntryMap getDisplayModes() {
    return new PortrayalCatalogDisplayModeEntryMap(S100_PortrayalJNI.PortrayalCatalog_getDisplayModes(swigCPtr, this), false);
  }

  public PortrayalCatalogDisplayPlaneEntryMap getDisplayPlanes() {
    return new PortrayalCatalogDisplayPlaneEntryMap(S100_PortrayalJNI.PortrayalCatalog_getDisplayPlanes(swigCPtr, this), false);
  }

  public ContextParameterMap getContextParameters() {
    return new ContextParameterMap(S100_PortrayalJNI.PortrayalCatalog_getContextParameters(swigCPtr, this), false);
  }

}

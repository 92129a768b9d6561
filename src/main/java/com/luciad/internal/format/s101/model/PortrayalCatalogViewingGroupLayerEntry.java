/*
 * Adds a viewingGroups list of strings to the base entry wrapper for a native viewing-group layer
 * entry. It keeps the derived pointer for its own accessors and passes an upcast pointer to the
 * superclass. delete frees through the layer-entry deleter first and then lets the base delete
 * zero its pointer without freeing a second time.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogViewingGroupLayerEntry extends PortrayalCatalogEntry {
  private transient long swigCPtr;

  protected PortrayalCatalogViewingGroupLayerEntry(long cPtr, boolean cMemoryOwn) {
    // The upcast pointer serves inherited accessors such as getId, while swigCPtr serves
    // viewingGroups.
    super(S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntry_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PortrayalCatalogViewingGroupLayerEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(PortrayalCatalogViewingGroupLayerEntry obj) {
    long ptr = 0;
    if ( obj != null ) {
      if ( !obj.swigCMemOwn )
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PortrayalCatalogViewingGroupLayerEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
    // swigCMemOwn has already been cleared here, so the base delete only resets the base pointer.
    super.delete();
  }

  public void setViewingGroups(StringVector value) {
    // Hands the vector's native pointer to the native setter along with the vector wrapper.
    S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntry_viewingGroups_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }

  public StringVector getViewingGroups() {
    long cPtr = S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntry_viewingGroups_get(swigCPtr, this);
    // A zero pointer yields null; otherwise the StringVector wrapper does not own its pointer, so
    // deleting it frees nothing.
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public PortrayalCatalogViewingGroupLayerEntry() {
    this(S100_PortrayalJNI.new_PortrayalCatalogViewingGroupLayerEntry(), true);
  }

}

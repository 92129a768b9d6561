/*
 * Wraps one native portrayal catalog entry, reached through a raw pointer, and routes every
 * property read and write to a matching accessor in S100_PortrayalJNI. The public no-arg
 * constructor allocates a new native entry that this wrapper owns, while the protected constructor
 * adopts an existing pointer with whatever ownership flag the caller gives. delete frees the
 * native entry only when it is owned, and it always zeroes the pointer. swigRelease hands the
 * pointer to a caller and detaches this wrapper without freeing anything.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogEntry {
  /**
   * Address of the native entry; it becomes 0 after delete, and later accessor calls then pass 0.
   */
  private transient long swigCPtr;
  /**
   * When true, this wrapper is responsible for freeing the native entry; subclasses and
   * swigRelease clear it to stop a free.
   */
  protected transient boolean swigCMemOwn;

  protected PortrayalCatalogEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to pointer 0, so native methods can take an absent argument as a zero pointer.
   */
  protected static long getCPtr(PortrayalCatalogEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing the flag before calling delete makes delete only zero the field, so the native entry
   * survives and its pointer is returned. A null argument gives 0, and a non-owning wrapper throws
   * because it has no ownership to hand over.
   */
  protected static long swigRelease(PortrayalCatalogEntry obj) {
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

  /**
   * synchronized so two threads cannot both pass the checks and free the same native entry twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PortrayalCatalogEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(String value) {
    // Passing this with its pointer keeps the wrapper reachable for the length of the native call.
    S100_PortrayalJNI.PortrayalCatalogEntry_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return S100_PortrayalJNI.PortrayalCatalogEntry_id_get(swigCPtr, this);
  }

  public void setName(String value) {
    S100_PortrayalJNI.PortrayalCatalogEntry_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return S100_PortrayalJNI.PortrayalCatalogEntry_name_get(swigCPtr, this);
  }

  public void setDescription(String value) {
    S100_PortrayalJNI.PortrayalCatalogEntry_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return S100_PortrayalJNI.PortrayalCatalogEntry_description_get(swigCPtr, this);
  }

  public void setLanguage(String value) {
    S100_PortrayalJNI.PortrayalCatalogEntry_language_set(swigCPtr, this, value);
  }

  public String getLanguage() {
    return S100_PortrayalJNI.PortrayalCatalogEntry_language_get(swigCPtr, this);
  }

  public void setFileName(String value) {
    S100_PortrayalJNI.PortrayalCatalogEntry_fileName_set(swigCPtr, this, value);
  }

  public String getFileName() {
    return S100_PortrayalJNI.PortrayalCatalogEntry_fileName_get(swigCPtr, this);
  }

  public void setFileType(String value) {
    S100_PortrayalJNI.PortrayalCatalogEntry_fileType_set(swigCPtr, this, value);
  }

  public String getFileType() {
    return S100_PortrayalJNI.PortrayalCatalogEntry_fileType_get(swigCPtr, this);
  }

  public void setFileFormat(String value) {
    S100_PortrayalJNI.PortrayalCatalogEntry_fileFormat_set(swigCPtr, this, value);
  }

  public String getFileFormat() {
    return S100_PortrayalJNI.PortrayalCatalogEntry_fileFormat_get(swigCPtr, this);
  }

  public PortrayalCatalogEntry() {
    // The new native entry is owned, so delete on this wrapper frees it.
    this(S100_PortrayalJNI.new_PortrayalCatalogEntry(), true);
  }

}

/*
 * Wraps a native definition-reference record that holds an integer source identifier and a
 * definition source string. Every access goes through S100_FeatureCatalogJNI rather than the
 * exchange catalog layer. The public constructor owns its record. swigRelease lets callers take
 * the pointer out and throws when the wrapper does not own it.
 */
package com.luciad.internal.format.s101.model;

public class DefinitionReference {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DefinitionReference(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DefinitionReference obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Ownership is cleared before delete() so the pointer leaves without being freed; a null obj
   * gives 0.
   */
  protected static long swigRelease(DefinitionReference obj) {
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
   * Synchronized and repeatable: only an owning wrapper frees the record, and the pointer is
   * zeroed either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_DefinitionReference(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSourceIdentifier(int value) {
    S100_FeatureCatalogJNI.DefinitionReference_sourceIdentifier_set(swigCPtr, this, value);
  }

  public int getSourceIdentifier() {
    return S100_FeatureCatalogJNI.DefinitionReference_sourceIdentifier_get(swigCPtr, this);
  }

  public void setDefinitionSource(String value) {
    S100_FeatureCatalogJNI.DefinitionReference_definitionSource_set(swigCPtr, this, value);
  }

  public String getDefinitionSource() {
    return S100_FeatureCatalogJNI.DefinitionReference_definitionSource_get(swigCPtr, this);
  }

  public DefinitionReference() {
    // Allocates a new native record owned by this wrapper.
    this(S100_FeatureCatalogJNI.new_DefinitionReference(), true);
  }

}

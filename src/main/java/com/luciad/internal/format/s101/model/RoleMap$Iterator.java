/*
 * Wraps a native position inside a RoleMap, which RoleMap uses to find, walk and edit entries.
 * Advancing creates a new owning iterator instead of moving this one, so an iterator captured at
 * one step keeps pointing at that entry. Owned handles are released by delete or, if that never
 * happens, by finalize when the object is collected.
 */
package com.luciad.internal.format.s101.model;

public class RoleMap$Iterator {
	  private transient long swigCPtr;
	  protected transient boolean swigCMemOwn;
	
	  protected RoleMap$Iterator(long cPtr, boolean cMemoryOwn) {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }
	
	  protected static long getCPtr(RoleMap$Iterator obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }
	
	  protected static long swigRelease(RoleMap$Iterator obj) {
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
	        S100_FeatureCatalogJNI.delete_RoleMap_Iterator(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	  }
	
	  /**
	   * Backstop for iterators that callers never delete. Because delete is idempotent, an
	   * explicit earlier delete turns this into a no-op.
	   */
	  @SuppressWarnings({"deprecation", "removal"})
	  protected void finalize() {
	    delete();
	  }
	
	  /**
	   * Returns a fresh wrapper that owns the next position and leaves this iterator where it was.
	   */
	  final RoleMap$Iterator getNextUnchecked() {
	    return new RoleMap$Iterator(S100_FeatureCatalogJNI.RoleMap_Iterator_getNextUnchecked(swigCPtr, this), true);
	  }
	
	  final boolean isNot(RoleMap$Iterator other) {
	    return S100_FeatureCatalogJNI.RoleMap_Iterator_isNot(swigCPtr, this, RoleMap$Iterator.getCPtr(other), other);
	  }
	
	  final String getKey() {
	    return S100_FeatureCatalogJNI.RoleMap_Iterator_getKey(swigCPtr, this);
	  }
	
	  /**
	   * The returned Role is created with ownership set to true.
	   */
	  final Role getValue() {
	    return new Role(S100_FeatureCatalogJNI.RoleMap_Iterator_getValue(swigCPtr, this), true);
	  }
	
	  final void setValue(Role value) {
	    S100_FeatureCatalogJNI.RoleMap_Iterator_setValue(swigCPtr, this, Role.getCPtr(value), value);
	  }

}

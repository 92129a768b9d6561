/*
 * Wraps a native feature catalog through a pointer kept in swigCPtr and a flag, swigCMemOwn, that
 * says whether this object must free it. The public constructors create the native object through
 * S100_FeatureCatalogJNI and own it. Each getter asks the same class for one of seven maps and
 * wraps the returned pointer without ownership. Those maps therefore depend on the catalog's
 * native object, and calling delete on a map never frees anything.
 */
package com.luciad.internal.format.s101.model;

/**
 * The native feature catalog; its maps are returned without ownership.
 */
public class FeatureCatalog {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FeatureCatalog(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureCatalog obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Passes the native pointer to the caller. Ownership is cleared before delete runs, so delete
   * only zeroes swigCPtr and frees nothing. A null argument yields 0, and a handle that does not
   * own its pointer throws.
   */
  protected static long swigRelease(FeatureCatalog obj) {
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
    // A second call finds swigCPtr at 0 and does nothing. A handle that does not own its pointer
    // is only detached.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_FeatureCatalog(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FeatureCatalog(String arg0) {
    this(S100_FeatureCatalogJNI.new_FeatureCatalog__SWIG_0(arg0), true);
  }

  public FeatureCatalog() {
    this(S100_FeatureCatalogJNI.new_FeatureCatalog__SWIG_1(), true);
  }

  public SimpleAttributeMap getSimpleAttributes() {
    long cPtr = S100_FeatureCatalogJNI.FeatureCatalog_getSimpleAttributes(swigCPtr, this);
    // A zero pointer from the native side becomes null, so callers test the result; every getter
    // below behaves the same way.
    return (cPtr == 0) ? null : new SimpleAttributeMap(cPtr, false);
  }

  public ComplexAttributeMap getComplexAttributes() {
    long cPtr = S100_FeatureCatalogJNI.FeatureCatalog_getComplexAttributes(swigCPtr, this);
    return (cPtr == 0) ? null : new ComplexAttributeMap(cPtr, false);
  }

  public RoleMap getRoles() {
    long cPtr = S100_FeatureCatalogJNI.FeatureCatalog_getRoles(swigCPtr, this);
    return (cPtr == 0) ? null : new RoleMap(cPtr, false);
  }

  public InformationAssociationMap getInformationAssociations() {
    long cPtr = S100_FeatureCatalogJNI.FeatureCatalog_getInformationAssociations(swigCPtr, this);
    return (cPtr == 0) ? null : new InformationAssociationMap(cPtr, false);
  }

  public FeatureAssociationMap getFeatureAssociations() {
    long cPtr = S100_FeatureCatalogJNI.FeatureCatalog_getFeatureAssociations(swigCPtr, this);
    return (cPtr == 0) ? null : new FeatureAssociationMap(cPtr, false);
  }

  public InformationTypeMap getInformationTypes() {
    long cPtr = S100_FeatureCatalogJNI.FeatureCatalog_getInformationTypes(swigCPtr, this);
    return (cPtr == 0) ? null : new InformationTypeMap(cPtr, false);
  }

  public FeatureTypeMap getFeatureTypes() {
    long cPtr = S100_FeatureCatalogJNI.FeatureCatalog_getFeatureTypes(swigCPtr, this);
    return (cPtr == 0) ? null : new FeatureTypeMap(cPtr, false);
  }

}

/*
 * Adds a ruleType property to the base entry wrapper for a native rule entry. It keeps its own
 * pointer to the derived native object and passes an upcast pointer to the superclass for the
 * inherited accessors. delete frees through the rule-entry deleter and then calls the base delete,
 * which finds the flag already cleared and only zeroes the base pointer, so the native object is
 * freed once.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogRuleEntry extends PortrayalCatalogEntry {
  private transient long swigCPtr;

  protected PortrayalCatalogRuleEntry(long cPtr, boolean cMemoryOwn) {
    // The upcast turns the derived pointer into the base-class pointer that the inherited
    // accessors expect.
    super(S100_PortrayalJNI.PortrayalCatalogRuleEntry_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PortrayalCatalogRuleEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(PortrayalCatalogRuleEntry obj) {
    long ptr = 0;
    if ( obj != null ) {
      if ( !obj.swigCMemOwn )
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      // Returns the derived pointer, not the base one that the superclass holds.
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
        S100_PortrayalJNI.delete_PortrayalCatalogRuleEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
    // By this point swigCMemOwn is false, so the base delete does not free a second time.
    super.delete();
  }

  public void setRuleType(String value) {
    S100_PortrayalJNI.PortrayalCatalogRuleEntry_ruleType_set(swigCPtr, this, value);
  }

  public String getRuleType() {
    return S100_PortrayalJNI.PortrayalCatalogRuleEntry_ruleType_get(swigCPtr, this);
  }

  public PortrayalCatalogRuleEntry() {
    this(S100_PortrayalJNI.new_PortrayalCatalogRuleEntry(), true);
  }

}

/*
 * Reference to a declared type. The name, the Java type name and the interface and enumeration
 * flags are all read from the wrapped TypeDecl, while isEntityReference is fixed at true.
 */
package com.luciad.internal.format.model;

public class EntityReferenceType extends FormatListener implements AggregateTypeRef {

  private TypeDecl descriptor;

  /**
   * The descriptor must be non-null, since each getter dereferences it.
   */
  public EntityReferenceType(TypeDecl aDescriptor) {
    descriptor = aDescriptor;
  }

  @Override
  public String getName() {
    return descriptor.getName();
  }

  @Override
  public TypeDecl getDescriptor() {
    return descriptor;
  }

  @Override
  public String getJavaTypeName() {
    return descriptor.getJavaTypeName();
  }

  @Override
  public boolean isEntityReference() {
    return true;
  }

  @Override
  public boolean isInterface() {
    // Delegates to the descriptor, so the answer follows any later change to the descriptor's
    // kind.
    return descriptor.isInterface();
  }

  @Override
  public boolean isEnumeration() {
    return descriptor.isEnumeration();
  }
}

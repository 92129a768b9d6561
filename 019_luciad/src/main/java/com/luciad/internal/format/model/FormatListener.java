/*
 * Default TypeRef behaviour. Every is-predicate answers false, and each as-method casts this
 * object to the requested interface. Subclasses override only the predicates that apply to them.
 * Callers should check the matching predicate first, because a cast to an interface the object
 * lacks throws ClassCastException.
 */
package com.luciad.internal.format.model;

public abstract class FormatListener implements TypeRef {

  @Override
  public boolean isContainer() {
    return false;
  }

  @Override
  public boolean isInterface() {
    return false;
  }

  @Override
  public boolean isEntityReference() {
    return false;
  }

  @Override
  public boolean isComposite() {
    return false;
  }

  @Override
  public boolean isEnumeration() {
    return false;
  }

  @Override
  public boolean isBasic() {
    return false;
  }

  @Override
  public BasicType asBasic() {
    return (BasicType) this;
  }

  @Override
  public AggregateType asContainer() {
    return (AggregateType) this;
  }

  @Override
  public Classifier asNamedElement() {
    return (Classifier) this;
  }

  @Override
  public AggregateTypeRef asNamedEntity() {
    return (AggregateTypeRef) this;
  }

}

/*
 * Key with its own z-order but with payload, priority and text taken from the wrapped key; its
 * kind stays UNKNOWN, since withKind returns the same object.
 */
package com.luciad.internal.view.paintable;

/**
 * A descriptor that takes its payload and priority from another descriptor.
 */
public class DelegatingStyleDescriptor extends LayerKey {
  private final LayerKey delegate;

  public DelegatingStyleDescriptor(int order, int priority, LayerKey delegate) {
    // The superclass stores a null payload, which getPayload below never returns.
    super(order, priority, null);
    this.delegate = delegate;
  }

  @Override
  public Object getPayload() {
    return delegate.getPayload();
  }

  @Override
  public int getPriority() {
    return delegate.getPriority();
  }

  @Override
  public boolean isDelegating() {
    return true;
  }

  @Override
  public LayerKey withKind(DescriptorKind kind) {
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null || getClass() != o.getClass()) return false;

    // The superclass compares kind, the priority and z-order given here, and the null payload; the
    // wrapped key is compared afterwards.
    if(!super.equals(o)) return false;

    DelegatingStyleDescriptor that = (DelegatingStyleDescriptor) o;

    if(!delegate.equals(that.delegate)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + delegate.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return delegate.toString();
  }
}

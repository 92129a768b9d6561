package com.luciad.internal.model.transform;

import com.luciad.model.ModelDescriptor;

/**
 * Descriptor that forwards all calls to another descriptor.
 */
public class DelegatingTypeInfo implements ModelDescriptor {

  /**
   * Not null-checked. A null delegate fails only on the first forwarded call.
   */
  private final ModelDescriptor fDelegate;

  public DelegatingTypeInfo(ModelDescriptor aDelegate) {
    fDelegate = aDelegate;
  }

  @Override
  public String getTypeName() {
    return fDelegate.getTypeName();
  }

  @Override
  public String getDisplayName() {
    return fDelegate.getDisplayName();
  }

  @Override
  public String getSourceName() {
    return fDelegate.getSourceName();
  }

}

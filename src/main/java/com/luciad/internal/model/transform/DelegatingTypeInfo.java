/*
 * Returns the wrapped descriptor's type, display and source names unchanged, and is what
 * ModelTransformer.wrap produces by default.
 */
package com.luciad.internal.model.transform;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Descriptor that forwards all calls to another descriptor.
 */
public class DelegatingTypeInfo implements ILcdModelDescriptor {

  /**
   * Not checked for null, so with a null delegate each getter throws NullPointerException.
   */
  private final ILcdModelDescriptor fDelegate;

  public DelegatingTypeInfo(ILcdModelDescriptor aDelegate) {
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

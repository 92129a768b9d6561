/*
 * Domain object wrapper that forwards its display name and default model descriptor to the wrapped
 * instance and keeps the format wrapper alongside.
 */
package com.luciad.lucy.format;

class GuardedModelType extends com.luciad.lucy.model.DomainObjectWrapper {

  private final com.luciad.lucy.model.DomainObjectWrapper delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedModelType( TLcySafeGuardFormatWrapper formatWrapper, com.luciad.lucy.model.DomainObjectWrapper delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public com.luciad.model.ILcdModelDescriptor createDefaultModelDescriptor() {
    return delegate.createDefaultModelDescriptor();
  }
}

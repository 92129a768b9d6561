/*
 * Wraps another ResourceBinding and forwards the source string, bind, unbind, destroy, bound state
 * and byte size to it, so callers holding the wrapper reach the delegate's work. An optional
 * Runnable can be stored and runs only after destroyAndRunPending has destroyed the delegate.
 */
package com.luciad.internal.lightspeed.view.handle;

import com.luciad.view.lightspeed.opengl.binding.ResourceBinding;
import com.luciad.view.opengl.context.RenderContext;

/**
 * Binding that delegates all calls to another {@link ResourceBinding}.
 * <p/>
 * A pending action can be set; it runs once after {@link #destroyAndRunPending} has destroyed the binding.
 */
class DelegatingBinding extends ResourceBinding {

  private final ResourceBinding delegate;
  /**
   * Null when nothing is waiting. Each setPendingAction call replaces any earlier action.
   */
  private Runnable pendingAction;

  public DelegatingBinding(ResourceBinding binding) {
    super(binding.getSourceString());
    this.delegate = binding;
  }

  @Override
  public String getSourceString() {
    return delegate.getSourceString();
  }

  @Override
  public void destroy(RenderContext p) {
    delegate.destroy(p);
  }

  @Override
  public void bind(RenderContext p) {
    delegate.bind(p);
  }

  @Override
  public void unbind(RenderContext p) {
    delegate.unbind(p);
  }

  @Override
  public boolean isBound() {
    return delegate.isBound();
  }

  @Override
  public long getBytes() {
    return delegate.getBytes();
  }

  public ResourceBinding getDelegate() {
    return delegate;
  }

  public void destroyAndRunPending(RenderContext p) {
    this.destroy(p);

    if (pendingAction != null) {
      pendingAction.run();
      // Cleared after running, so a second destroyAndRunPending destroys again without repeating
      // the action.
      pendingAction = null;
    }
  }

  public void setPendingAction(Runnable pendingAction) {
    this.pendingAction = pendingAction;
  }

  @Override
  public String toString() {
    return delegate.toString();
  }
}

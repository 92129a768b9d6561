package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * A {@link DelegatingPanel DelegatingPanel} which synchronizes on a lock
 * in {@link #setObject(Object) setObject} and {@link #applyChanges() applyChanges}.
 */
class SynchronizedCustomizerPanel extends DelegatingPanel {

  /**
   * This is the monitor taken by setObject and applyChanges. SynchronizedCustomizerFactory passes
   * the layer here, so these calls exclude other code that locks that layer.
   */
  private final Object lock;

  public SynchronizedCustomizerPanel(ILcyCustomizerPanel deleg, Object lock) {
    super(deleg);
    this.lock = lock;
  }

  @Override
  public void setObject(Object aObject) {
    synchronized (lock) {
      delegate.setObject(aObject);
    }
  }

  @Override
  public boolean applyChanges() {
    synchronized (lock) {
      return delegate.applyChanges();
    }
  }
}

/*
 * Wraps another panel factory so that building a panel, setting its object and applying its
 * changes all run while holding the monitor of the layer in the given layer context. The same
 * layer object serves as the lock for the factory call and for the returned panel.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;

// A factory that retains a lock on a synchronization object while filling the customizer panel.
public class LockingCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  private final ILcyCustomizerPanelFactory delegateFactory;

  public LockingCustomizerPanelFactory(ILcyCustomizerPanelFactory aDelegateFactory) {
    delegateFactory = aDelegateFactory;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return delegateFactory.canCreateCustomizerPanel(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Requires a TLcyLayerContext; any other object fails the cast. The layer becomes the lock, so
    // a null layer makes the synchronized block throw.
    TLcyLayerContext layerContext = (TLcyLayerContext) aObject;
    Object adapter = layerContext.getLayer();

    synchronized (adapter) {
      ILcyCustomizerPanel delegateCustomizerPanel = delegateFactory.createCustomizerPanel(aObject);
      return new SynchronizedCustomizerPanel(delegateCustomizerPanel, adapter);
    }
  }

  // A customizer panel that synchronizes on an object for setObject and applyChanges.
  private static class SynchronizedCustomizerPanel extends TLinCustomizerPanelDecorator {
    private final Object lock;

    public SynchronizedCustomizerPanel(ILcyCustomizerPanel aDelegate, Object aLock) {
      super(aDelegate);
      lock = aLock;
    }

    @Override
    public void setObject(Object aObject) {
      // Holds the same monitor as panel creation, so these calls never overlap with other code
      // locking on that layer.
      synchronized (lock) {
        fDelegate.setObject(aObject);
      }
    }

    @Override
    public boolean applyChanges() {
      synchronized (lock) {
        return fDelegate.applyChanges();
      }
    }
  }
}

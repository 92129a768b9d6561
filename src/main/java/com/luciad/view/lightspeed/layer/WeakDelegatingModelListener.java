package com.luciad.view.lightspeed.layer;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * A {@link ModelListener} which holds a weak reference to the {@link ModelListener} that is to be delegated to. Once the gc has collected the
 * delegate, this class will unregister itself from the model.
 */
class WeakDelegatingModelListener implements ILcdModelListener {

  private WeakReference<ILcdModelListener> delegateRef;

  WeakDelegatingModelListener(ILcdModelListener aListener) {
    delegateRef = new WeakReference<ILcdModelListener>(aListener);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // The delegate is held only weakly, so it can be collected while this wrapper stays
    // registered; the first event afterwards unregisters the wrapper.
    ILcdModelListener delegate = delegateRef.get();
    if (delegate != null) {
      delegate.modelChanged(aEvent);
    } else {
      aEvent.getModel().removeModelListener(this);
      // Cleared so the wrapper keeps no reference once it has unregistered.
      delegateRef = null;
    }
  }
}

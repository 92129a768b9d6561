package com.luciad.view;

import com.luciad.internal.util.ArgumentChecks;

import java.lang.ref.WeakReference;

/**
 * Layered listener that keeps a weak reference to a referent. Once the referent
 * is no longer referenced, the listener removes itself from the layered that fires the event.
 */
public abstract class WeakLayeredListener<T> implements ILcdLayeredListener {

  private final WeakReference<T> layeredRef;

  protected WeakLayeredListener(T layered) {
    this.layeredRef = new WeakReference<T>(layered);
  }

  /**
   * Invoked when the state of a layered has changed.
   *
   * @param aLayeredEvent the layered event
   */
  @Override
  public final void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
    // The layered is needed to unregister, which is why a null layered is rejected.
    ILcdLayered layered = aLayeredEvent.getLayered();
    ArgumentChecks.checkNotNull(layered, "The ALcdWeakLayeredListener [" + this + "] can only be added to ILcdLayered instances which " +
                          "fire TLcdLayeredEvent instances for which the getLayered() returns a non-null layered.");
    T referent = layeredRef.get();
    // Cleanup only happens on the first event after the referent is collected.
    if (referent == null) {
      // remove listeners
      layered.removeLayeredListener(this);
      // The listener is removed both ways, because on a LayerGroup it may have been registered as
      // a notifying listener, as LayerContainer does for tree listeners.
      if (layered instanceof LayerGroup) {
        ((LayerGroup) layered).removeNotifyingListener(this);
      }
    } else {
      layeredStateChangeImpl(referent, aLayeredEvent);
    }
  }

  /**
   * Invoked when the state of a layered has changed while the referent is still referenced.
   *
   * @param aReferent     The referent.
   * @param aLayeredEvent the layered event
   */
  protected abstract void layeredStateChangeImpl(T aReferent, TLcdLayeredEvent aLayeredEvent);

}

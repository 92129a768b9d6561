/*
 * Forwards layer changes to a LayerPriorityResolver held only weakly, marking its layer order
 * dirty. Once the resolver has been collected, the next event removes this listener from the
 * layered that sent it.
 */
package com.luciad.internal.view.label;

import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import java.lang.ref.WeakReference;

class WeakLayeredListener implements ILcdLayeredListener {
  private final WeakReference<LayerPriorityResolver> owner;

  public WeakLayeredListener(LayerPriorityResolver owner) {
    this.owner = new WeakReference<LayerPriorityResolver>(owner);
  }

  public void layeredStateChanged(TLcdLayeredEvent lyrChange) {
    LayerPriorityResolver labelPriorities = owner.get();
    ILcdLayered layered = lyrChange.getLayered();
    if (labelPriorities == null) {
      layered.removeLayeredListener(this);
    } else {
      labelPriorities.markDirty();
    }
  }
}

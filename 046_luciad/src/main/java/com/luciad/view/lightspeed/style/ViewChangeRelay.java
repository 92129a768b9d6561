/*
 * Recomputes a CompositeStyler's per-view stylers whenever the effect it listens to changes,
 * passing on the event's view and effect. The styler is held weakly, and once it has been
 * collected, the next event removes this listener from the effect.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.effect.EffectEvent;
import com.luciad.view.lightspeed.effect.EffectListener;

import java.lang.ref.WeakReference;

class ViewChangeRelay implements EffectListener {

  private final WeakReference<CompositeStyler> viewRef;

  public ViewChangeRelay(CompositeStyler aView) {
    viewRef = new WeakReference<>(aView);
  }

  @Override
  public void effectChanged(EffectEvent aEffectEvent) {
    CompositeStyler view = viewRef.get();
    if (view == null) {
      aEffectEvent.getEffect().removeListener(this);
      return;
    }
    view.updateStyles(aEffectEvent.getView(), aEffectEvent.getEffect());
  }
}

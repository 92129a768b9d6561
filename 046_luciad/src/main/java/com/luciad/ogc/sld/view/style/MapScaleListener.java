package com.luciad.ogc.sld.view.style;

import com.luciad.view.lightspeed.effect.EffectEvent;
import com.luciad.view.lightspeed.scale.EffectListener;

import java.lang.ref.WeakReference;

/**
 * Holds its styler weakly so registering with a long-lived provider does not keep a discarded
 * styler alive.
 */
class MapScaleListener implements EffectListener {

  private final WeakReference<SldStyler> listenerOwner;

  private boolean wasInScaleRange = true;

  public MapScaleListener(SldStyler owner) {
    listenerOwner = new WeakReference<>(owner);
  }

  @Override
  public void effectChanged(EffectEvent aMapScaleEvent) {
    SldStyler owner = listenerOwner.get();
    if (owner == null) {
      // The styler is gone, so the listener removes itself from the provider that notified it.
      aMapScaleEvent.getEffect().removeListener(this);
    } else {
      // Refreshes only when styles exist at the new or the previous scale, avoiding events for
      // scale changes with nothing to draw.
      boolean inScaleRange = owner.isInScaleRange(aMapScaleEvent.getView());
      if (inScaleRange || wasInScaleRange) {
        owner.fireStyleChangeEvent();
      }
      wasInScaleRange = inScaleRange;
    }
  }
}

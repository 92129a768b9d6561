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
      // Refreshes only when styles exist at the new scale, avoiding events for scales with nothing
      // to draw.
      if (owner.isInScaleRange(aMapScaleEvent.getView())) {
        owner.fireStyleChangeEvent();
      }
    }
  }
}

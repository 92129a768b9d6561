/*
 * Turns property changes of toggleable styles into style change events on a StyleMapStyler,
 * holding that styler only weakly so the styles' listener lists do not keep it alive.
 */
package com.luciad.view.lightspeed.k.c;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakPropertyChangeListener implements PropertyChangeListener {

  private final WeakReference<StyleMapStyler> owner;

  WeakPropertyChangeListener(StyleMapStyler styler) {
    this.owner = new WeakReference<>(styler);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    StyleMapStyler target = owner.get();
    // Once the styler is collected, the listener removes itself from the style that fired, on that
    // style's next change.
    if (target == null) {
      ToggleableStyle source = (ToggleableStyle) aPropertyChangeEvent.getSource();
      source.removePropertyChangeListener(this);
    } else {
      if (StyleMapStyler.LOGGER.isTraceEnabled()) {
        StyleMapStyler.LOGGER.trace(target + ": change detected in " + aPropertyChangeEvent.getSource());
      }
      target.fireStyleChangeEvent();
    }
  }
}

package com.luciad.internal.view.ruler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * This property change listener fires a style change on the styler when the displayAzimuth property changes in the
 * ruler. The styler is only referenced weakly; once it is gone, this listener removes itself from the ruler.
 */
class WeakAzimuthListener implements PropertyChangeListener {
  private final WeakReference<AzimuthStyler> ownerRef;

  public WeakAzimuthListener(AzimuthStyler aStyler) {
    ownerRef = new WeakReference<>(aStyler);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    AzimuthStyler styler = ownerRef.get();
    // The event source is cast to RulerController, so this listener may only be registered on one.
    // Removal happens on the first event after the styler is collected.
    if (styler == null) {
      ((RulerController) evt.getSource()).removePropertyChangeListener("displayAzimuth", this);
    }
    else {
      styler.fireStyleChangeEvent();
    }
  }
}

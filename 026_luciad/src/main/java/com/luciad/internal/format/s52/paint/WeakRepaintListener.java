/*
 * Rebuilds a PointPainter's stroke on each display settings change without keeping the painter
 * alive; once the painter has been collected, the next event removes this listener from the
 * settings that sent it.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakRepaintListener implements PropertyChangeListener {
  private final WeakReference<PointPainter> owner;

  WeakRepaintListener(PointPainter owner) {
    this.owner = new WeakReference<>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    PointPainter ownerLocal = owner.get();
    if (ownerLocal != null) {
      ownerLocal.updateStroke();
    } else {
      ((DisplaySettings) aEvent.getSource()).removePropertyChangeListener(this);
    }
  }
}

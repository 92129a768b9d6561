/*
 * Relays altitude-mode changes to a LosCoverageColorMapModel held only weakly. Once that model is
 * collected, the next event unregisters this listener from the event's source for the event's
 * property name.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakColorMapAltitudeListener implements PropertyChangeListener {

  private WeakReference owner = null;

  public WeakColorMapAltitudeListener(LosCoverageColorMapModel anOwner) {
    owner = new WeakReference(anOwner);
  }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      LosCoverageColorMapModel target = (LosCoverageColorMapModel) owner.get();

      if (target == null) {
        // The event source must be an ALcyProperties for this cast to succeed.
        ALcyProperties evtSource = (ALcyProperties) evt.getSource();
        evtSource.removePropertyChangeListener(evt.getPropertyName(), this);
      } else {
        target.onAltitudeModeChanged(evt.getOldValue(), evt.getNewValue());
      }
    }
}

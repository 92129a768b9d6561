/*
 * Relays height-mode changes to a LosCoverageColorMapModel through a weak reference, so
 * registering it on long-lived properties does not keep the model alive.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakColorMapHeightListener implements PropertyChangeListener {

  private WeakReference owner = null;

  public WeakColorMapHeightListener(LosCoverageColorMapModel anOwner) {
    owner = new WeakReference(anOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    LosCoverageColorMapModel target = (LosCoverageColorMapModel) owner.get();

    if (target == null) {
      ALcyProperties evtSource = (ALcyProperties) evt.getSource();
      // Removal uses the event's property name, which matches the key the model registered under,
      // so only that keyed registration is dropped.
      evtSource.removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      target.onHeightChanged(evt.getOldValue(), evt.getNewValue());
    }
  }
}

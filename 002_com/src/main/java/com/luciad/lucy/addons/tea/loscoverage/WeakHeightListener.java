/*
 * Relays height-mode changes to a LosCoverageColorEditor through a weak reference, and unregisters
 * itself from the property key on the first event after the editor is gone.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakHeightListener implements PropertyChangeListener {
  private WeakReference owner = null;

  public WeakHeightListener(LosCoverageColorEditor anOwner) {
    owner = new WeakReference(anOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    LosCoverageColorEditor target = (LosCoverageColorEditor) owner.get();

    if (target == null) {
      // The event source is assumed to be the ALcyProperties the listener was registered on.
      ALcyProperties evtSource = (ALcyProperties) evt.getSource();
      evtSource.removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      // Old and new values are passed through unchanged, so the editor can move its altitude
      // listener from the old height's key to the new one.
      target.onHeightChanged(evt.getOldValue(), evt.getNewValue());
    }
  }
}

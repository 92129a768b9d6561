/*
 * Forwards property changes to a LosCoverageLayer held only through a weak reference, so this
 * listener does not keep the layer reachable. After the layer is collected, the next event removes
 * the listener from the event source, which must be an a_2.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakOwnerListener implements PropertyChangeListener {
  private WeakReference<LosCoverageLayer> ownerRef = null;

  public WeakOwnerListener(LosCoverageLayer aOwner) {
    ownerRef = new WeakReference<LosCoverageLayer>(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    LosCoverageLayer layer = ownerRef.get();
    if (layer == null) {
      ((a_2) aEvent.getSource()).removePropertyChangeListener(this);
    } else {
      layer.dBG();
    }
  }
}

/*
 * Keeps an on/off action in step with whether a map component shows its layer control. The
 * constructor reads the current visibility and listens to the map, setActive pushes a new state to
 * the map and announces it, and map events feed back through setActive.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerControlToggleAction extends ALcyActiveSettable implements PropertyChangeListener {
  private TLcyMapComponent mapComponent;
  private boolean active = true;

  public LayerControlToggleAction(TLcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    active = readLayerControlVisible();
    mapComponent.addPropertyChangeListener(this);
    setIcon(TLcdIconFactory.create("layer_control"));
    setShortDescription(TLcyLang.getString("Toggle layer control visibility"));
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean aActive) {
    if (active != aActive) {
      active = aActive;
      // Skips the call when the map already matches, as when this runs from the map's own property
      // event.
      if (mapComponent.isLayerControlVisible() != aActive) {
        mapComponent.setLayerControlVisible(aActive);
      }
      // The old value is the negation of the new one, since active has just changed.
      firePropertyChange("active", active ? Boolean.FALSE : Boolean.TRUE , active ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  private boolean readLayerControlVisible() {
    return mapComponent.isLayerControlVisible();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // A null property name is treated as a possible change to any property, so visibility is read
    // again.
    if (evt.getPropertyName() == null || "layerControlVisible".equals(evt.getPropertyName())) {
      setActive(readLayerControlVisible());
    }
  }
}

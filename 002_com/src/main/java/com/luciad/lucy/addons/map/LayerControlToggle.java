package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.gui.ActiveSettableAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Translator;

/**
 * Action that toggles the visibility of the layer control of a {@link ILcyGenericMapComponent}.
 */
class LayerControlToggle extends ActiveSettableAction implements PropertyChangeListener {

  private ILcyGenericMapComponent map;
  private boolean active = true;

  /**
   * Constructs a layer control toggle for the given map.
   */
  public LayerControlToggle(ILcyGenericMapComponent aMap) {
    map = aMap;
    // The initial state is taken from the map, overriding the default of true.
    active = isLayerControlVisible();
    map.addPropertyChangeListener(this);
    setIcon(TLcdIconFactory.create("layer_control"));
    setShortDescription(Translator.translate("Toggle layer control visibility"));
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Unchanged requests do nothing, which stops the map-to-toggle-to-map callback loop.
    if (active != aActive) {
      active = aActive;
      // The map is only updated when it disagrees, so a call coming from the map's own property
      // change does not set it again.
      if (map.isLayerControlVisible() != aActive) {
        map.setLayerControlVisible(aActive);
      }
      // The old value is always the opposite of the new one, since this runs only after a real
      // change.
      firePropertyChange("active", active ? Boolean.FALSE : Boolean.TRUE, active ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  /**
   * Determines if the layer control is currently shown or not.
   *
   * @return <code>true</code> if the layer control is currently shown, <code>false</code> otherwise.
   */
  private boolean isLayerControlVisible() {
    return map.isLayerControlVisible();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // A null property name means all properties may have changed, so the state is resynchronised
    // from the map.
    if (evt.getPropertyName() == null || "layerControlVisible".equals(evt.getPropertyName())) {
      setActive(isLayerControlVisible());
    }
  }
}

/*
 * Base of toggle actions over one boolean layer property. Subclasses say which layers support it
 * and how to read and write it. isActive is true only when at least one supported layer exists and
 * all of them have the property set, and performing the action writes the opposite value to every
 * supported layer. fActive caches the last published state, so an "active" property change is
 * fired only on a real change, after a toggle or when the set of layers changes.
 */
package com.luciad.internal.samples.common.layerControls.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Toggle action for a boolean property (visible, labeled, selectable, ...) of the layers this
 * action works on. The action is active when every supported layer has the property set;
 * performing it sets the property of all supported layers to the opposite state.
 */
public abstract class AbstractLayerPropertyAction extends AbstractLayerTreeAction implements ILcyActiveSettable {

  /**
   * The name of the bound property that tells whether the action is active.
   */
  public static final String ACTIVE_PROPERTY = "active";

  private final String fLayerPropertyName;
  /**
   * This is the value last announced to listeners, not a live reading. isActive always recomputes
   * from the layers.
   */
  private boolean fActive;

  /**
   * @param aLayered           the layered holding the layers
   * @param aLayerPropertyName the name of the layer property this action toggles
   * @param aIcon              the icon of the action
   */
  protected AbstractLayerPropertyAction(ILcdLayered aLayered, String aLayerPropertyName, ILcdIcon aIcon) {
    super(aLayered);
    fLayerPropertyName = aLayerPropertyName;
    setName(aLayerPropertyName);
    setIcon(aIcon);
  }

  public String getLayerPropertyName() {
    return fLayerPropertyName;
  }

  /**
   * @return true if the layers hold at least one supported layer, and each supported layer has
   * the property set.
   */
  public boolean isActive() {
    // With no supported layer, found stays false, so the action is never active on an empty set.
    boolean found = false;
    for (ILcdLayer layer : getLayers()) {
      if (supportsLayer(layer)) {
        found = true;
        if (!getPropertyValue(layer)) {
          return false;
        }
      }
    }
    return found;
  }

  /**
   * Sets the property of every supported layer to the given value.
   */
  public void setActive(boolean aActive) {
    for (ILcdLayer layer : getLayers()) {
      // Layers that already hold the wanted value are skipped, so only real changes reach
      // setPropertyValue.
      if (supportsLayer(layer) && getPropertyValue(layer) != aActive) {
        setPropertyValue(aActive, layer);
      }
    }
    updateActive();
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // With two supported layers, one set and one not, isActive is false, so both get set to true.
    setActive(!isActive());
  }

  @Override
  protected void layersChanged() {
    super.layersChanged();
    // Called after super, so the recomputation sees the new layers.
    updateActive();
  }

  @Override
  protected boolean isEnabledFor(List<ILcdLayer> aLayers) {
    for (ILcdLayer layer : aLayers) {
      if (supportsLayer(layer)) {
        return true;
      }
    }
    return false;
  }

  private void updateActive() {
    boolean oldActive = fActive;
    fActive = isActive();
    if (oldActive != fActive) {
      // Firing only on a difference keeps repeated setActive calls with the same value from
      // producing events.
      firePropertyChange(ACTIVE_PROPERTY, oldActive, fActive);
    }
  }

  /**
   * @return whether the property can be read and set on the given layer.
   */
  protected abstract boolean supportsLayer(ILcdLayer aLayer);

  /**
   * Sets the property of the given (supported) layer.
   */
  protected abstract void setPropertyValue(boolean aNewValue, ILcdLayer aLayer);

  /**
   * @return the property of the given (supported) layer.
   */
  protected abstract boolean getPropertyValue(ILcdLayer aLayer);
}

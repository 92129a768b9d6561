package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

/**
 * An action that is bound to a map component of the Lucy environment.
 */
public abstract class TeaLayerAction extends ALcdAction {
  private ILcyLucyEnv fLucyEnv;
  private ILcyMapComponent layer;

  /**
   * Registers a handler on the map manager, which must be a ILcyMapManager or this cast throws
   * ClassCastException.
   */
  protected TeaLayerAction(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    ((ILcyMapManager) aLucyEnv.getMapManager()).addPropertyChangeListener(new EnvPropertyHandler(this));
  }

  /**
   * Returns the ILcyLucyEnv.
   *
   * @return the ILcyLucyEnv
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the layer of this action.
   *
   * @return the layer of this action
   */
  public ILcyMapComponent getLayer() {
    return layer;
  }

  /**
   * Sets the layer of this action.
   *
   * @param aLayer the layer
   */
  public void setLayer(ILcyMapComponent aLayer) {
    layer = aLayer;
    // The action is enabled exactly when a layer is bound, so a null layer disables it.
    setEnabled(layer != null);
  }
}

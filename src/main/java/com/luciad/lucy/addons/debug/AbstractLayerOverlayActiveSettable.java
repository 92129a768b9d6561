/*
 * Adds a layer of one Lightspeed layer class to map components while active and removes it when
 * deactivated. Activation registers a map manager listener, which asks the subclass's createLayer
 * for a layer on each event it accepts. Deactivation unregisters the listener and strips a
 * matching layer from every current map component. The active flag gates both the listener and the
 * transitions, and each real transition is reported as an "active" property change.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.List;

/**
 * Active Settable helper to display a layer on the Lightspeed map components while it is active.
 */
abstract class AbstractLayerOverlayActiveSettable extends ALcyActiveSettable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyDebugAddOn.class);

  /**
   * Used only to recognise the overlay layers to remove, so createLayer must return instances of
   * this class for removal to find them.
   */
  private final Class<? extends ILspLayer> layerClass;
  private final ILcyGenericMapManagerListener<ILspView, ILspLayer> mapManagerListener;
  private boolean active = false;
  private final ILcyLucyEnv fLucyEnv;

  protected AbstractLayerOverlayActiveSettable(Class<? extends ILspLayer> aLayerClazz, ILcyLucyEnv aLucyEnv) {
    layerClass = aLayerClazz;
    fLucyEnv = aLucyEnv;
    mapManagerListener = new ILcyGenericMapManagerListener<ILspView, ILspLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILspView, ? extends ILspLayer> aMapManagerEvent) {
        // Only events whose id is 0 add a layer, and only while active.
        if (aMapManagerEvent.getId() == 0 && active) {
          addLayerTo(aMapManagerEvent.getMapComponent());
        }
      }
    };
  }

  @Override
  public final boolean isActive() {
    return active;
  }

  @Override
  public final void setActive(boolean aActive) {
    TLcyLspMapManager mapManager = fLucyEnv.getService(TLcyLspMapManager.class);
    // A missing map manager is logged on every call, and the state then stays as it is.
    if (mapManager == null) {
      LOGGER.error("The TLcyLspMapManager is not available. Will not activate the Lightspeed statistics Active Settable. " +
                   "Consult the configuration file of the TLcyDebugAddOn for more info.");
    }

    // Repeated calls with the current state do nothing, so the listener is not added twice by this
    // method.
    if (active != aActive && mapManager != null) {
      active = aActive;
      if (active) {
        mapManager.addMapManagerListener(mapManagerListener, true);
      } else {
        mapManager.removeMapManagerListener(mapManagerListener);
        int mapComponentCount = mapManager.getMapComponentCount();
        for (int i = 0; i < mapComponentCount; i++) {
          removeLayersFrom(mapManager.getMapComponent(i));
        }
      }
      // The old value is the negation of the new one, because this branch only runs on a real
      // flip.
      firePropertyChange("active", !active, active);
    }
  }

  private void removeLayersFrom(ILcyGenericMapComponent aMapComponent) {
    ILcdView mainView = aMapComponent.getMainView();
    if (mainView instanceof ILcdTreeLayered) {
      List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(((ILcdTreeLayered)mainView).getRootNode());
      boolean found = false;

      // Stops at the first match, so at most one overlay layer is removed per view.
      for (int i = 0; i < layers.size() && !found; i++) {
        ILcdLayer layer = layers.get(i);
        if (layerClass.isInstance(layer)) {
          ((ILcdLayered)mainView).removeLayer(layer);
          found = true;
        }
      }
    }
  }

  private void addLayerTo(ILcyGenericMapComponent aMapComponent) {
    ILcdView mainView = aMapComponent.getMainView();
    // Views that are not Lightspeed views get no overlay.
    if (mainView instanceof ILspView) {
      ((ILspView)mainView).addLayer(createLayer(aMapComponent));
    }
  }

  protected abstract ILspLayer createLayer(ILcyGenericMapComponent aMapComponent);
}

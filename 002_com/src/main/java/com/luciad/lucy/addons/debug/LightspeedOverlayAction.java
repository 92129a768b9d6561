/*
 * Base class for toggles that put one overlay layer into each Lightspeed map view. Turning it on
 * registers a map manager listener, which calls updateOverlayLayer so that the subclass's
 * createLayer supplies the layer. Turning it off unregisters the listener and removes an overlay
 * of layerClass from every map component. The active flag is shared with
 * OverlayMapManagerListener.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActiveSettableAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.map.lightspeed.LightspeedMapManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayeredView;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.TreeLayeredView;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.List;

abstract class LightspeedOverlayAction extends ActiveSettableAction {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcyDebugAddOn.class);
  /**
   * Removal finds overlays by this class, so createLayer must return instances of it.
   */
  private final Class<? extends ILspInteractivePaintableLayer> layerClass;
  /**
   * Package-private so that OverlayMapManagerListener can read it directly.
   */
  boolean active = false;
  private final MapManagerListener<LightspeedView, ILspInteractivePaintableLayer> mapManagerListener;
  private final ILcyLucyEnv lucyEnv;

  protected LightspeedOverlayAction(Class<? extends ILspInteractivePaintableLayer> aLayerClass, ILcyLucyEnv aLucyEnv) {
    layerClass = aLayerClass;
    lucyEnv = aLucyEnv;
    // Built once, so the same instance is passed when the listener is added and later removed.
    mapManagerListener = new OverlayMapManagerListener(this);
  }

  public final boolean isActive() {
    return active;
  }

  public final void setActive(boolean aActive) {
    LightspeedMapManager m = lucyEnv.getService(LightspeedMapManager.class);
    if (m == null) {
      // Logged on every call without a manager, including a call that turns the toggle off; the
      // state then stays as it is.
      logger.error("The TLcyLspMapManager is not available. Will not activate the Lightspeed statistics Active Settable. Consult the configuration file of the TLcyDebugAddOn for more info.");
    }
    if (active != aActive && m != null) {
      active = aActive;
      if (active) {
        m.addMapManagerListener(mapManagerListener, true);
      } else {
        m.removeMapManagerListener(mapManagerListener);
        // Deactivation first stops new overlays from being added, then strips the existing ones
        // from each component.
        int count = m.getMapComponentCount();
        for (int i = 0; i < count; i++) {
          removeOverlayLayers(m.getMapComponent(i));
        }
      }
      // This point is reached only when the value changed, so the old value is always the negation
      // of the new one.
      firePropertyChange("active", !active, active);
    }
  }

  /**
   * Only views that are TreeLayeredView are searched; any other view is left as it is.
   */
  private void removeOverlayLayers(ILcyGenericMapComponent aMapComponent) {
    ILcdView view = aMapComponent.getMainView();
    if (view instanceof TreeLayeredView) {
      List list = ModelResultFilter.flatten(((TreeLayeredView) view).getRootNode());
      //Remove the first overlay layer found in the flattened layer tree
      boolean done = false;
      for (int i = 0; i < list.size() && !done; i++) {
        ILcdLayer l = (ILcdLayer) list.get(i);
        if (layerClass.isInstance(l)) {
          ((LayeredView) view).removeLayer(l);
          done = true;
        }
      }
    }
  }

  final void updateOverlayLayer(ILcyGenericMapComponent aMapComponent) {
    ILcdView view = aMapComponent.getMainView();
    // Views that are not LightspeedView get no overlay.
    if (view instanceof LightspeedView) {
      ((LightspeedView) view).addLayer(createLayer(aMapComponent));
    }
  }

  /**
   * Called once per map event that adds an overlay, so each call should build a fresh layer.
   */
  protected abstract ILspInteractivePaintableLayer createLayer(ILcyGenericMapComponent aMapComponent);
}

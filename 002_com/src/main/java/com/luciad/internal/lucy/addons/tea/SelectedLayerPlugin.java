/*
 * Tracks one current layer of a given format for the active map and reports each change to
 * subclasses through onLayerChanged. Listeners on the map panel's selected-layers property and on
 * the main view's layer events call updateCurrentLayer. It prefers a matching selected layer and
 * otherwise falls back to the first matching layer in the view. Moving to another map component
 * detaches the listeners and clears the current layer, then attaches to the new component.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.ActiveMapPlugin;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.LucyMapPanel;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ExcludedLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SelectedLayerPlugin extends ActiveMapPlugin {
  private SelectedLayersListener propertyListener = new SelectedLayersListener(this);
  private LayerStateListener layerEventListener = new LayerStateListener(this);

  private final ALcyFormat format;
  /**
   * Package-visible so the listeners can read it; null while no matching layer is chosen.
   */
  ILcdGXYLayer currentLayer;

  public SelectedLayerPlugin(ALcyFormat aContext) {
    super();
    format = aContext;
  }

  public void plugInto(ILcyLucyEnv aEnv) {
    super.plugInto(aEnv);
  }

  public void unplugFrom(ILcyLucyEnv aEnv) {
    super.unplugFrom(aEnv);
  }

  protected abstract void onLayerChanged(ILcdGXYLayer aLayer);

  protected void setMapComponent(ILcyMapComponent aMapComponent) {
    ILcyMapComponent old = getMapComponent();
    if (old != null && old.getViewSettings() instanceof LucyMapPanel) {
      ((LucyMapPanel) old.getViewSettings()).removePropertyChangeListener(propertyListener);
      old.getMainGXYView().removeLayerListener(layerEventListener);
      setCurrentLayer(null);
    }

    super.setMapComponent(aMapComponent);

    ILcyMapComponent c = getMapComponent();
    if (c != null && c.getViewSettings() instanceof LucyMapPanel) {
      // The current layer is chosen before the listeners are attached; removing each listener
      // before adding it keeps it from being registered twice.
      updateCurrentLayer(true);
      ((LucyMapPanel) c.getViewSettings()).removePropertyChangeListener(propertyListener);
      ((LucyMapPanel) c.getViewSettings()).addPropertyChangeListener(propertyListener);
      c.getMainGXYView().removeLayerListener(layerEventListener);
      c.getMainGXYView().addLayerListener(layerEventListener);
    }
  }

  private static List layersOf(ILcyMapComponent aComp) {
    return new ArrayList(Arrays.asList(aComp.getSelectedLayers()));
  }

  private void setCurrentLayer(ILcdGXYLayer aNext) {
    // The identity check makes onLayerChanged fire only on a real change, including a change to
    // null.
    if (currentLayer == aNext) {
      return;
    }

    currentLayer = aNext;
    onLayerChanged(aNext);
  }

  final void updateCurrentLayer(boolean aForce) {
    // First look at the selection
    List selected = layersOf(getMapComponent());
    // When not forced, a current layer that is still selected is kept.
    if (!aForce && currentLayer != null && selected.contains(currentLayer)) {
      return;
    }

    for (ILcdGXYLayer layer : (List<ILcdGXYLayer>) selected) {
      if (format.isGXYLayerOfFormat(layer) && !(layer instanceof ExcludedLayer)) {
        setCurrentLayer(layer);
        return;
      }
    }

    // next look at the first regular layer in view
    if (!aForce && currentLayer != null) {
      return;
    }

    ILcdGXYView view = getMapComponent().getMainGXYView();

    // Layers of another format and ExcludedLayer instances are skipped, and the view's layer order
    // decides which match wins.
    for (int i = 0; i < view.layerCount(); i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
      if (format.isGXYLayerOfFormat(layer) && !(layer instanceof ExcludedLayer)) {
        setCurrentLayer(layer);
        return;
      }
    }

    setCurrentLayer(null);
  }
}

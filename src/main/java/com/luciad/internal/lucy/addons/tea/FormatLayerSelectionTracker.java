/*
 * Keeps one active layer of a given format for whichever map component is currently active, and
 * reports each change to a subclass through onActiveLayerChanged. When the active map component
 * changes, the listeners move from the old component's layer control and main view to the new one,
 * and the active layer is recomputed. A selection change triggers a non-forced update, which keeps
 * a still-selected active layer. A layer removal, clearing or addition triggers a forced update.
 * The choice prefers a selected layer of the format, then any such layer in the view, and never
 * picks a layer tree node.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.ActiveMapComponentTracker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapLayerControl;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class FormatLayerSelectionTracker extends ActiveMapComponentTracker {

  /**
   * The two listeners are created once and reused, so the same instances can be removed from one
   * map component and added to the next.
   */
  private SelectedLayersListener selectionListener = new SelectedLayersListener();
  private LayeredStateListener layeredListener = new LayeredStateListener();
  private final ALcyFormat format;
  private ILcdGXYLayer activeLayer;

  public FormatLayerSelectionTracker(ALcyFormat aFormat) {
    format = aFormat;
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }

  protected abstract void onActiveLayerChanged(ILcdGXYLayer aLayer);

  /**
   * Listeners are attached and the active layer is reset only when the layer control is a
   * TLcyMapLayerControl; other components are not tracked.
   */
  protected void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    ILcyMapComponent old_map_component = getActiveMapComponent();
    if (old_map_component != null) {
      if (old_map_component.getLayerControl() instanceof TLcyMapLayerControl) {
        ((TLcyMapLayerControl)old_map_component.getLayerControl()).removePropertyChangeListener(selectionListener);
        old_map_component.getMainGXYView().removeLayeredListener(layeredListener);
        setActiveLayer(null);
      }
    }
    super.setActiveMapComponent(aActiveMapComponent);
    ILcyMapComponent new_map_component = getActiveMapComponent();
    if (new_map_component != null) {
      if (new_map_component.getLayerControl() instanceof TLcyMapLayerControl) {
        // Forced, so a layer from the new component replaces the earlier choice; removing each
        // listener before adding it keeps it from being registered twice.
        updateActiveLayer(true);
        ((TLcyMapLayerControl)new_map_component.getLayerControl()).removePropertyChangeListener(selectionListener);
        ((TLcyMapLayerControl)new_map_component.getLayerControl()).addPropertyChangeListener(selectionListener);
        new_map_component.getMainGXYView().removeLayeredListener(layeredListener);
        new_map_component.getMainGXYView().addLayeredListener(layeredListener);
      }
    }
  }

  private class SelectedLayersListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("selectedLayers".equals(aEvent.getPropertyName())) {
        updateActiveLayer(false);
      }
    }
  }

  private class LayeredStateListener implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent e) {
      // LAYER_REMOVED with the active layer, or ALL_REMOVED, force a new choice; LAYER_ADDED only matters while no
      // layer is active.
      if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED && e.getLayer() == activeLayer ||
          e.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        updateActiveLayer(true);
      }
      else if (e.getID() == TLcdLayeredEvent.LAYER_ADDED && activeLayer == null) {
        updateActiveLayer(true);
      }
    }
  }

  private static List selectedLayersOf(ILcyMapComponent aMapComponent) {
    return new ArrayList<ILcdGXYLayer>(Arrays.asList(aMapComponent.getSelectedLayers()));
  }

  /**
   * Compared by identity, so an update that picks the same layer again does not notify the
   * subclass.
   */
  private void setActiveLayer(ILcdGXYLayer aLayer) {
    if (activeLayer == aLayer) return;
    activeLayer = aLayer;
    onActiveLayerChanged(aLayer);
  }

  private void updateActiveLayer(boolean aForce) {
    List selectedLayers = selectedLayersOf(getActiveMapComponent());
    // Worked case, not forced: if active layer A is deselected and B of the format is selected, B
    // becomes active; if nothing of the format is selected, A stays active, because the view scan
    // below runs only when forced or when no layer is active.
    if (!aForce && activeLayer != null && selectedLayers.contains(activeLayer)) return;

    // First, look for the layer among the selected layers:
    for (Iterator it = selectedLayers.iterator(); it.hasNext();) {
      ILcdGXYLayer layer = (ILcdGXYLayer) it.next();
      if (format.isGXYLayerOfFormat(layer) && !(layer instanceof ILcdLayerTreeNode)) {
        setActiveLayer(layer);
        return;
      }
    }

    if (aForce || activeLayer == null) {
      // Next, look for the layer among all available layers:
      ILcdGXYView view = getActiveMapComponent().getMainGXYView();
      int layer_count = view.layerCount();
      for (int i = 0; i < layer_count; i++) {
        ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
        if (format.isGXYLayerOfFormat(layer) && !(layer instanceof ILcdLayerTreeNode)) {
          setActiveLayer(layer);
          return;
        }
      }

      // Reached when the view holds no layer of the format outside tree nodes, so the subclass is
      // told null.
      setActiveLayer(null);
    }
  }
}
